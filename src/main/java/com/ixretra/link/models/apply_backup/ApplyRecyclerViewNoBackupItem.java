/*
 * List entry with no Backup; it holds only the int title passed in.
 */
package com.ixretra.link.models.apply_backup;

public class ApplyRecyclerViewNoBackupItem extends ApplyRecyclerViewItem {

    private int mTitle;

    public ApplyRecyclerViewNoBackupItem(int title) {
        mTitle = title;
    }

    public int getTitle() {
        return mTitle;
    }

}

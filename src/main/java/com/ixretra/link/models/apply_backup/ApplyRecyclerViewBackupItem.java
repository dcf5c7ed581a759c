/*
 * Wraps a Backup as a list entry. The title, subtitle and image are fixed when it is constructed,
 * so the getters only return stored values. The title is the name from getMFD(), and the subtitle
 * puts a string resource in front of the creation date.
 */
package com.ixretra.link.models.apply_backup;

import com.ixretra.link.LinkApplication;
import com.ixretra.link.R;
import com.ixretra.link.models.Backup;
import com.ixretra.link.others.DateFormats;
import com.ixretra.link.utilities.Device;

import java.util.Date;

public class ApplyRecyclerViewBackupItem extends ApplyRecyclerViewItem {
    private String mTitle;
    private String mSubtitle;
    private int mImageID;
    private Backup mBackup;

    public ApplyRecyclerViewBackupItem(Backup backup) {
        mBackup = backup;
        mTitle = mBackup.getMFD().getName();
        mSubtitle = createBackedUpDateString(mBackup.getCreatedAt());
        // Any type other than SETTINGS gets the waypoints image.
        mImageID = mBackup.getType() == Backup.Type.SETTINGS ? R.mipmap.settings_backup : R.mipmap.waypoints_backup;
    }

    private String createBackedUpDateString(Date createdDate) {
        String backedUpPrefix = LinkApplication.getSharedApplicationContext().getString(R.string.apply_backup_backed_up);
        // Phones get the SHORT date format and other devices the FULL one.
        String dateString = (Device.isPhone() ? DateFormats.SHORT : DateFormats.FULL).format(createdDate);
        return backedUpPrefix + " " + dateString;
    }

    public Backup getBackup() {
        return mBackup;
    }

    public int getImageID() {
        return mImageID;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getTitle() {
        return mTitle;
    }

}

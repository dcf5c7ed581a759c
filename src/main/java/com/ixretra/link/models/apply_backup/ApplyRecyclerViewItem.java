/*
 * Common empty base type for backup and no-backup list entries.
 */
package com.ixretra.link.models.apply_backup;

public abstract class ApplyRecyclerViewItem {
    
    protected ApplyRecyclerViewItem() {

    }

}

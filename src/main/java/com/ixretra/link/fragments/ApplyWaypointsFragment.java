/*
 * Limits the shared apply-backup screen to waypoints backups, with its own no-backup text, and
 * leaves the title as the layout defines it.
 */
package com.ixretra.link.fragments;

import com.ixretra.link.R;
import com.ixretra.link.models.Backup;

public class ApplyWaypointsFragment extends ApplyBackupFragment
{
    @Override
    protected Backup.Type getBackupType()
    {
        return Backup.Type.WAYPOINTS;
    }

    @Override
    protected int getNoBackupText()
    {
        return R.string.apply_waypoints_no_backups;
    }
}

/*
 * Supplies the waypoints-specific warning texts, description and image to the shared confirmation
 * screen.
 */
package com.ixretra.link.fragments;

import com.ixretra.link.R;

import java.util.ArrayList;

public class ApplyWaypointsBackupConfirmationFragment extends ApplyBackupConfirmationFragment
{
    //overriden methods

    @Override
    ArrayList<Integer> getBackupCrossBrandWarningsResIDs() {
        // A single cross-brand row, which the base class appends only when the backup came from a
        // device of another brand.
        ArrayList<Integer> warningsResIDs = new ArrayList<>();
        warningsResIDs.add(R.string.apply_waypoints_backup_confirmation_cross_brand_warning_1);
        return warningsResIDs;
    }

    @Override
    ArrayList<Integer> getBackupStandardWarningsResIDs() {
        // Four standard rows, always shown first and in this order.
        ArrayList<Integer> warningsResIDs = new ArrayList<>();
        warningsResIDs.add(R.string.apply_waypoints_backup_confirmation_standard_warning_1);
        warningsResIDs.add(R.string.apply_waypoints_backup_confirmation_standard_warning_2);
        warningsResIDs.add(R.string.apply_waypoints_backup_confirmation_standard_warning_3);
        warningsResIDs.add(R.string.apply_waypoints_backup_confirmation_standard_warning_4);
        return warningsResIDs;
    }

    @Override
    int getBackupTypeImageResID() {
        return R.mipmap.waypoints_backup;
    }

    @Override
    int getWarningDescription() {
        return R.string.apply_waypoints_backup_confirmation_warnings_description;
    }
}

/*
 * Waypoints-backup version of ApplyBackupWarnings: one description, four standard warnings and one
 * cross-brand warning, each as a string resource id.
 */
package com.ixretra.link.models.apply_backup_warnings;

import com.ixretra.link.R;

import java.util.ArrayList;

public class ApplyWaypointsBackupWarnings implements ApplyBackupWarnings {

    @Override
    public int description() {
        return R.string.apply_waypoints_backup_confirmation_warnings_description;
    }

    @Override
    public ArrayList<Integer> standardWarnings() {
        // Builds a new list on every call, in the order added, so a caller may modify it without
        // affecting later calls.
        ArrayList<Integer> standardWarnings = new ArrayList<>();
        standardWarnings.add(R.string.apply_waypoints_backup_confirmation_standard_warning_1);
        standardWarnings.add(R.string.apply_waypoints_backup_confirmation_standard_warning_2);
        standardWarnings.add(R.string.apply_waypoints_backup_confirmation_standard_warning_3);
        standardWarnings.add(R.string.apply_waypoints_backup_confirmation_standard_warning_4);
        return standardWarnings;
    }

    @Override
    public ArrayList<Integer> crossBrandWarnings() {
        // Despite the local name, this list holds the single cross-brand warning.
        ArrayList<Integer> standardWarnings = new ArrayList<>();
        standardWarnings.add(R.string.apply_waypoints_backup_confirmation_cross_brand_warning_1);
        return standardWarnings;
    }

}

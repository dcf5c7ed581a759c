/*
 * Feeds the settings-backup warnings, description and image into the shared confirmation screen.
 * The texts come from ApplySettingsBackupWarnings, and getWarnings creates a fresh instance on
 * every call.
 */
package com.ixretra.link.fragments;

import com.ixretra.link.R;
import com.ixretra.link.models.apply_backup_warnings.ApplySettingsBackupWarnings;

import java.util.ArrayList;

public class ApplySettingsBackupConfirmationFragment extends ApplyBackupConfirmationFragment
{
    //private methods
    private ApplySettingsBackupWarnings getWarnings() {
        return new ApplySettingsBackupWarnings();
    }


    //overriden methods
    @Override
    ArrayList<Integer> getBackupCrossBrandWarningsResIDs() {
        return getWarnings().crossBrandWarnings();
    }

    @Override
    ArrayList<Integer> getBackupStandardWarningsResIDs() {
        return getWarnings().standardWarnings();
    }

    @Override
    int getWarningDescription() {
        return getWarnings().description();
    }

    @Override
    int getBackupTypeImageResID() {
        // Drawable shown in the backup info section for settings backups.
        return R.mipmap.settings_backup;
    }

}

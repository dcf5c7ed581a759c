/*
 * Builds the attribute maps for backup and upload events: a shared base of success flag, backup
 * size in MB and app version, plus MFD details under the "From" key prefix and, for uploads, the
 * "To" prefix.
 */
package com.ixretra.link.analytics;

import com.ixretra.link.models.Backup;
import com.ixretra.link.models.MFD;
import com.ixretra.link.utilities.AppManager;

import java.util.HashMap;

public class BackupAnalyticInfoFactory {

    private boolean mSuccess;
    private Backup mBackup;


    public BackupAnalyticInfoFactory(boolean success, Backup backup) {
        mSuccess = success;
        mBackup = backup;
    }


    private void addFromMFDInfo(MFD mfd, HashMap bundledData) {
        addMFDInfoWithPrefix("From", mfd, bundledData);
    }


    /**
     * Keys take the form "From MFD Model". A null model or brand becomes "Unknown", while a null
     * app version stays null and is skipped by AnswersAnalytics.
     */
    private void addMFDInfoWithPrefix(String prefix, MFD mfd, HashMap bundledData) {
        bundledData.put(prefix + " " + "MFD Model", mfd.getModel() != null ? mfd.getModel() : "Unknown");
        bundledData.put(prefix + " " + "MFD Brand", mfd.getBrand() != null ? mfd.getBrand() : "Unknown");
        bundledData.put(prefix + " " + "MFD App Version", mfd.getAppVersion());
    }


    private void addToMFDInfo(MFD mfd, HashMap bundledData) {
        addMFDInfoWithPrefix("To", mfd, bundledData);
    }

    private double backupFileSize(Backup backup) {
        double sizeMb = 0;
        if (backup != null) {
            // The cast comes before dividing so the fraction is kept: 524288 gives 0.5, where
            // integer division would give 0.
            sizeMb = (double) (backup.getFileSize()) / 1024 / 1024;
        }
        return sizeMb;
    }

    private HashMap getBaseInfo() {

        HashMap analyticsValuesMap = new HashMap<>();
        // Kept as a String so AnswersAnalytics does not drop it as a Boolean.
        analyticsValuesMap.put("Success", mSuccess ? "true" : "false");

        if (mBackup != null) {
            // Size is a Double, which AnswersAnalytics attaches as a number.
            analyticsValuesMap.put("Size(MB)", backupFileSize(mBackup));
        }

        analyticsValuesMap.put("Link App Version", AppManager.getVersionNumber());

        return analyticsValuesMap;
    }


    public HashMap getBackupInfo(MFD backupMfd) {
        HashMap backupInfo = getBaseInfo();
        addFromMFDInfo(backupMfd, backupInfo);

        return backupInfo;
    }


    public HashMap getUploadInfo(MFD mfd) {
        // Unlike getBaseInfo, which allows a null backup, this reads the backup's source MFD and
        // so needs a backup.
        MFD fromMfd = mBackup.getMFD();

        HashMap uploadInfo = getBaseInfo();
        addFromMFDInfo(fromMfd, uploadInfo);
        addToMFDInfo(mfd, uploadInfo);

        return uploadInfo;
    }
}

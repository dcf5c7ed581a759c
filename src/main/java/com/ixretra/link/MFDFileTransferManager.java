/*
 * Copies settings and waypoint backups between an MFD and local storage, and keeps the MFD's busy
 * flags, Backup records, alerts, analytics and caller listeners in step with each transfer. A
 * download marks the MFD as backing up, then starts an async client download to a dated storage
 * path. Its result goes through downloadOnComplete to a success branch, which saves a new Backup
 * linked to the MFD, or to a failure branch. An upload first checks that the backup file exists; a
 * missing file deletes the record, otherwise the applying flag is set and the file is sent by the
 * client matching its type. The upload's failure alert offers a retry that re-enters uploadBackup.
 */
package com.ixretra.link;

import android.content.Context;
import android.content.DialogInterface;

import com.ixretra.link.analytics.AnalyticsManager;
import com.ixretra.link.models.Backup;
import com.ixretra.link.models.LinkRealmObject;
import com.ixretra.link.models.MFD;
import com.ixretra.link.utilities.MFDBackupTransferAlert;
import com.ixretra.navicosdk.filetransfer.MFDFile;
import com.ixretra.navicosdk.filetransfer.MFDFileTransferClient;
import com.ixretra.navicosdk.filetransfer.MFDSettingsClient;
import com.ixretra.navicosdk.filetransfer.MFDWaypointsClient;
import com.ixretra.navicosdk.network.NetworkDownloadResponse;
import com.ixretra.navicosdk.network.NetworkResponse;

import java.io.File;
import java.util.Date;

public class MFDFileTransferManager {
    private static final String TAG = MFDFileTransferManager.class.getName();
    /**
     * Used for the storage base path, resolving backup files and showing alerts.
     */
    private Context mContext;

    public MFDFileTransferManager(Context context) {
        this.mContext = context;
    }

    /************************************** Interface **************************************/

    public interface OnDownloadResponseListener {
        /**
         * Called after the new Backup is saved and before the success alert appears.
         */
        void onDownloadSucceed();
        /**
         * Called for an unsuccessful response and for a transport exception.
         */
        void onFailure();
    }

    public interface OnUploadResponseListener {
        /**
         * Called before the upload success alert appears.
         */
        void onUploadSucceed();
        /**
         * Called for a missing file, an unsuccessful response or an exception, and again each time
         * a retry fails.
         */
        void onFailure();
    }

    /************************************** Private Methods **************************************/

    private Backup createBackup(File file, Backup.Type type) {
        // The stored path is the absolute path with the storage base removed, so it stays
        // relative; base "/b" and file "/b/s/x" give "/s/x". The removed base is re-added by
        // createStoragePath and Backup.getFile.
        Backup backup = new Backup();
        backup.setCreatedAt(new Date());
        backup.setStorageRelativePath(file.getAbsolutePath().replace(Backup.getStorageBasePath(mContext), ""));
        backup.setType(type);
        // File.length is 0 for a file that does not exist.
        backup.setFileSize(file.length());
        return backup;
    }

    /**
     * The device file name is stamped with the current time; types other than SETTINGS and
     * WAYPOINTS give null.
     */
    private String createRelativePath(MFD mfd, Backup.Type type){
        switch (type){
            case SETTINGS:
                return MFDFile.defaultStorageRelativePath(MFDFile.Type.SETTINGS,
                        mfd.getBrand(), mfd.getModel(), mfd.getSerialNumber(), new Date());
            case WAYPOINTS:
                return MFDFile.defaultStorageRelativePath(MFDFile.Type.WAYPOINTS_AND_ROUTES,
                        mfd.getBrand(), mfd.getModel(), mfd.getSerialNumber(), new Date());
            default:
                return null;
        }
    }

    private String createStoragePath(MFD mfd, Backup.Type type){
        String relativePath = createRelativePath(mfd, type);
        // The relative part is joined to the base with "/"; a download writes to this absolute
        // path.
        return Backup.getStorageBasePath(mContext) + "/" + relativePath;
    }

    private void downloadOnComplete(
            final MFD mfd,
            final Backup.Type type,
            final NetworkDownloadResponse response,
            final OnDownloadResponseListener listener){
        // A delivered response can still be unsuccessful, so its status picks the branch.
        if (response.getResponse().successful()) {
            downloadOnSucceed(mfd, type, response, listener);
        } else {
            downloadOnFailure(mfd, type, listener);
        }
    }

    private void downloadOnFailure(
            final MFD mfd,
            final Backup.Type type,
            final OnDownloadResponseListener listener){
        // The flag is cleared first so the MFD is not left marked as backing up when the listener
        // or alert runs.
        setBackingUp(mfd, type, false);

        if (listener != null) {
            listener.onFailure();
        }

        MFDBackupTransferAlert.showBackupFailure(mContext, mfd, type);
        // No Backup exists on this path, so analytics gets null for it.
        AnalyticsManager.tagBackup(false, type, null, mfd);
    }

    private void downloadOnSucceed(
            final MFD mfd,
            final Backup.Type type,
            final NetworkDownloadResponse response,
            final OnDownloadResponseListener listener){
        setBackingUp(mfd, type, false);

        // The Backup describes the file the client wrote, including its size on disk.
        final Backup backup = createBackup(response.getFile(), type);
        // The record, its link to the MFD and the updated MFD are written in one transaction,
        // before analytics and the listener see the result.
        DataStore.save(new DataStore.WriteTransaction() {
            @Override
            public void write() {
                LinkRealmObject.insertOrUpdate(backup);
                mfd.addBackup(backup);
                LinkRealmObject.insertOrUpdate(mfd);
            }
        });

        AnalyticsManager.tagBackup(true, type, backup, mfd);

        if (listener != null){
            listener.onDownloadSucceed();
        }

        MFDBackupTransferAlert.showBackupSuccess(mContext, mfd, type);
    }

    private void executeUpload(
            final MFD mfd,
            final Backup backup,
            final OnUploadResponseListener listener){
        // The applying flag is set before dispatch; only SETTINGS and WAYPOINTS backups reach an
        // upload client.
        setApplyingBackup(mfd, backup.getType(), true);

        switch (backup.getType()){
            case SETTINGS:
                uploadSettingsBackup(mfd, backup, listener);
                break;
            case WAYPOINTS:
                uploadWaypointsBackup(mfd, backup, listener);
                break;
        }
    }

    /**
     * Shows the missing-file alert, reports failure, then deletes the stale record so it is no
     * longer offered for upload; no retry is offered, since the record is gone.
     */
    private void handleBackupDoesNotExist(
            final MFD mfd,
            final Backup backup,
            final OnUploadResponseListener listener){
        MFDBackupTransferAlert.showBackupNotExist(mContext, mfd, backup.getType());
        // Clears the applying flag and reports failure before the record is deleted, while the
        // backup's type can still be read.
        setApplyingBackup(mfd, backup.getType(), false);
        if (listener != null){
            listener.onFailure();
        }
        DataStore.save(new DataStore.WriteTransaction() {
            @Override
            public void write() {
                LinkRealmObject.delete(backup);
            }
        });
    }

    /**
     * Each flag change is its own DataStore write, and the flag is kept per backup type on the
     * MFD.
     */
    private void setApplyingBackup(final MFD mfd, final Backup.Type backupType, final boolean isApplying){
        DataStore.save(new DataStore.WriteTransaction() {
            @Override
            public void write() {
                mfd.setApplyingBackup(backupType, isApplying);
            }
        });
    }

    private void setBackingUp(final MFD mfd, final Backup.Type backupType, final boolean isBackingUp){
        DataStore.save(new DataStore.WriteTransaction() {
            @Override
            public void write() {
                mfd.setBackingUp(backupType, isBackingUp);
            }
        });
    }

    private void uploadOnComplete(
            final NetworkResponse response,
            final MFD mfd,
            final Backup backup,
            final OnUploadResponseListener listener){
        // The status decides the branch, and the same status is then sent to analytics, so upload
        // analytics is tagged on both outcomes.
        if (response.successful()) {
            uploadOnSuccess(mfd, backup, listener);
        } else {
            uploadOnFailure(mfd, backup, listener);
        }
        // The exception path calls uploadOnFailure directly, so it records no upload analytics.
        AnalyticsManager.tagBackupUpload(response.successful(), backup, mfd);
    }

    private void uploadOnFailure(
            final MFD mfd,
            final Backup backup,
            final OnUploadResponseListener onUploadResponseListener){
        // The flag is cleared before the retry alert, and a retry through uploadBackup sets it
        // again.
        setApplyingBackup(mfd, backup.getType(), false);

        if (onUploadResponseListener != null){
            onUploadResponseListener.onFailure();
        }

        MFDBackupTransferAlert.showUploadBackupFailure(
                mContext,
                mfd,
                backup.getType(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A retry runs uploadBackup with the same listener, so the file check
                        // repeats and the listener may get several callbacks.
                        uploadBackup(mfd, backup, onUploadResponseListener);
                    }
                });
    }

    private void uploadOnSuccess(
            final MFD mfd,
            final Backup backup,
            final OnUploadResponseListener listener){
        // Clears the applying flag before the listener and alert are told of success.
        setApplyingBackup(mfd, backup.getType(), false);

        if (listener != null){
            listener.onUploadSucceed();
        }

        MFDBackupTransferAlert.showUploadBackupSuccess(mContext, mfd, backup.getType());
    }

    private void uploadSettingsBackup(
            final MFD destinationMFD,
            final Backup backup,
            final OnUploadResponseListener onUploadResponseListener){
        MFDSettingsClient client = new MFDSettingsClient();
        // Sends the file at the backup's resolved path to the MFD's IP address; both callbacks go
        // to the shared upload handlers.
        client.uploadAsync(mContext, destinationMFD.getIpAddress(), backup.getFile(mContext), new MFDFileTransferClient.OnUploadResponseListener() {
            @Override
            public void onComplete(NetworkResponse response) {
                uploadOnComplete(response, destinationMFD, backup, onUploadResponseListener);
            }

            @Override
            public void onFailure(Exception e) {
                // An exception gives no response, so the status check in uploadOnComplete is
                // bypassed.
                uploadOnFailure(destinationMFD, backup, onUploadResponseListener);
            }
        });
    }

    private void uploadWaypointsBackup(
            final MFD destinationMFD,
            final Backup backup,
            final OnUploadResponseListener onUploadResponseListener){
        MFDWaypointsClient client = new MFDWaypointsClient();
        // Same flow as the settings upload, sent through the waypoints client.
        client.uploadAsync(mContext, destinationMFD.getIpAddress(), backup.getFile(mContext), new MFDFileTransferClient.OnUploadResponseListener() {
            @Override
            public void onComplete(NetworkResponse response) {
                uploadOnComplete(response, destinationMFD, backup, onUploadResponseListener);
            }

            @Override
            public void onFailure(Exception e) {
                uploadOnFailure(destinationMFD, backup, onUploadResponseListener);
            }
        });
    }

    /************************************** Public Methods **************************************/

    public void downloadSettingsBackup(
            final MFD mfd,
            final OnDownloadResponseListener onDownloadResponseListener){
        // The type is fixed here and captured by the callbacks, so the outcome handlers clear the
        // same flag that is set below.
        final Backup.Type backupType = Backup.Type.SETTINGS;
        String storagePath = createStoragePath(mfd, backupType);
        // The flag is set before the async call starts and is cleared by both outcome handlers.
        setBackingUp(mfd, backupType, true);

        MFDSettingsClient client = new MFDSettingsClient();
        // The client writes the download to storagePath, and downloadOnSucceed reads the file back
        // from the response.
        client.downloadAsync(mfd.getIpAddress(), storagePath, new MFDFileTransferClient.OnDownloadResponseListener() {
            @Override
            public void onComplete(NetworkDownloadResponse response) {
                downloadOnComplete(mfd, backupType, response, onDownloadResponseListener);
            }

            @Override
            public void onFailure(Exception e) {
                downloadOnFailure(mfd, backupType, onDownloadResponseListener);
            }
        });
    }

    public void downloadWaypointsBackup(
            final MFD mfd,
            final OnDownloadResponseListener onDownloadResponseListener){
        // Same flow as the settings download, using the WAYPOINTS type and the waypoints client.
        final Backup.Type backupType = Backup.Type.WAYPOINTS;
        String storagePath = createStoragePath(mfd, backupType);
        setBackingUp(mfd, backupType, true);

        MFDWaypointsClient client = new MFDWaypointsClient();
        client.downloadAsync(mfd.getIpAddress(), storagePath, new MFDFileTransferClient.OnDownloadResponseListener() {
            @Override
            public void onComplete(NetworkDownloadResponse response) {
                downloadOnComplete(mfd, backupType, response, onDownloadResponseListener);
            }

            @Override
            public void onFailure(Exception e) {
                downloadOnFailure(mfd, backupType, onDownloadResponseListener);
            }
        });
    }

    /**
     * Public entry point, also used by the retry button on the upload failure alert.
     */
    public void uploadBackup(
            final MFD mfd,
            final Backup backup,
            final OnUploadResponseListener listener){
        // The file is checked before the applying flag is set, so a missing file never starts an
        // upload.
        if (!backup.getFile(mContext).exists()){
            handleBackupDoesNotExist(mfd, backup, listener);
        } else {
            executeUpload(mfd, backup, listener);
        }
    }
}

package com.ixretra.navicosdk.filetransfer;

import android.content.Context;

import java.io.File;

public class MFDWaypointsClient {

    /**
     * 1200 s, longer than the 180 s used for settings.
     */
    private static final long UPLOAD_TIME_OUT_INTERVAL = 1200;
    private static final long DOWNLOAD_TIMEOUT_INTERVAL = 1200;

    private MFDFileTransferClient mMFDFileTransferClient;

    public MFDWaypointsClient() {
        mMFDFileTransferClient = new MFDFileTransferClient();
    }

    private String createDownloadURLPath(String IP) {
        return "http://" + IP + "/cgi-bin/download.cgi";
    }

    private String createUploadURLPath(String IP) {
        return "http://" + IP + "/cgi-bin/upload.cgi";
    }

    /**
     * This method should be called from main thread.
     * <b>@param </b> listener:This listener will be called from main thread.
     */
    public void downloadAsync(String serverIP, String downloadDestinationPath,
                              final MFDFileTransferClient.OnDownloadResponseListener listener) {
        // Only errors thrown while starting the task reach this catch; transfer errors come later
        // through the listener.
        try {
            String urlPath = createDownloadURLPath(serverIP);
            mMFDFileTransferClient.executeDownloadAsync(urlPath, downloadDestinationPath,
                    DOWNLOAD_TIMEOUT_INTERVAL, listener);
        } catch (Exception e) {
            // A null listener here throws a NullPointerException from inside the catch.
            listener.onFailure(e);
        }
    }

    /**
     * This method should be called from main thread.
     * <b>@param</b> listener:This listener will be called from main thread.
     */
    public void uploadAsync(Context context, String serverIP, File uploadFile,
                            final MFDFileTransferClient.OnUploadResponseListener listener) {
        try {
            String urlPath = createUploadURLPath(serverIP);
            mMFDFileTransferClient.executeUploadAsync(context, urlPath, uploadFile, UPLOAD_TIME_OUT_INTERVAL, listener);
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }
}

/*
 * Moves files to and from a device over HTTP through the shared NetworkClient, either blocking or
 * through AsyncTask. A download builds a GET with a read timeout and hands the destination path to
 * the request. An upload first copies the file to a dated name under the app cache, posts that
 * copy as octet-stream form data with a write timeout, then deletes it. The async variants wrap
 * the blocking calls in inner tasks that run off the main thread, keep any exception as the task
 * result, and report it or the response to an optional listener on the main thread.
 */
package com.ixretra.navicosdk.filetransfer;

import android.content.Context;
import android.os.AsyncTask;

import com.ixretra.navicosdk.network.NetworkClient;
import com.ixretra.navicosdk.network.NetworkDownloadResponse;
import com.ixretra.navicosdk.network.NetworkRequest;
import com.ixretra.navicosdk.network.NetworkRequestBuilder;
import com.ixretra.navicosdk.network.NetworkResponse;
import com.ixretra.navicosdk.utilities.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class MFDFileTransferClient {

    public static final String TAG = "MFDFileTransferClient";
    /**
     * Subfolder of the app cache directory where upload copies are written.
     */
    private static final String UPLOAD_BACKUP_TEMP_FOLDER_NAME = "UploadBackup";

    /**
     * Plain GET to the full URL; the timeout is applied as a read timeout only.
     */
    private NetworkRequest createDownloadRequest(String URLPath, long timeoutIntervalInSeconds) throws UnsupportedEncodingException {
        return NetworkClient.getDefaultInstance().getRequestBuilder().get().setFullPath(URLPath)
                .setReadTimeoutInSeconds(timeoutIntervalInSeconds).build();
    }

    /**
     * Copies the file into cache/UploadBackup with the date inserted before the extension; for
     * example "route.usr" becomes "route_" + formatDate(now) + ".usr". The name must contain a
     * dot, because otherwise lastIndexOf returns -1 and substring(-1) throws
     * StringIndexOutOfBoundsException.
     */
    private File createTempBackupFile(Context context, File fileToUpload) throws IOException {
        String extension = fileToUpload.getName().substring(fileToUpload.getName().lastIndexOf("."));
        String dateString = "_" + MFDFile.formatDate(new Date());
        String backupFileName = fileToUpload.getName().replace(extension, dateString) + extension;
        final String cacheDirectoryPath = context.getCacheDir().getAbsolutePath();
        String backupDirectory = cacheDirectoryPath + "/" + UPLOAD_BACKUP_TEMP_FOLDER_NAME;
        String backupFileDestinationPath = backupDirectory + "/" + backupFileName;
        File backupDestinationFile = new File(backupFileDestinationPath);
        // The destination file is created first, and then the source contents are copied into it.
        FileManager.createFile(backupDestinationFile);
        FileManager.copyFile(fileToUpload, backupDestinationFile);
        return backupDestinationFile;
    }

    /**
     * Posts the file as form data typed application/octet-stream; here the timeout is a write
     * timeout, unlike the read timeout on downloads.
     */
    private NetworkRequest createUploadRequest(String URLPath, File fileToUpload, long timeoutIntervalInSeconds) throws UnsupportedEncodingException {
        NetworkRequestBuilder builder = NetworkClient.getDefaultInstance().getRequestBuilder();
        builder.setFullPath(URLPath).setWriteTimeoutInSeconds(timeoutIntervalInSeconds).postFormData(fileToUpload, "application/octet-stream");
        return builder.build();
    }

    /**
     * Blocking: it runs on the calling thread, and any IOException from building or running the
     * request reaches the caller.
     */
    public NetworkDownloadResponse executeDownload(String URLPath, String downloadDestinationPath, long timeoutIntervalInSeconds)
            throws IOException {

        NetworkRequest request = createDownloadRequest(URLPath, timeoutIntervalInSeconds);

        return request.download(downloadDestinationPath);
    }

    /**
     * This method should be called from main thread.
     * <b>@param</b> listener:This listener will be called from main thread.
     */
    public void executeDownloadAsync(String URLPath, String downloadDestinationPath,
                                     long timeoutIntervalInSeconds, OnDownloadResponseListener listener) {

        // Each call creates its own task, since an AsyncTask instance runs only once.
        DownloadTask task = new DownloadTask(URLPath, downloadDestinationPath, timeoutIntervalInSeconds, listener);
        task.execute();
    }

    public NetworkResponse executeUpload(Context context, String URLPath, File uploadFile, long timeoutIntervalInSeconds)
            throws IOException {

        // the upload is sent from a dated copy in the cache folder, which is removed afterwards
        File backUp = createTempBackupFile(context, uploadFile);
        NetworkRequest request = createUploadRequest(URLPath, backUp, timeoutIntervalInSeconds);
        try {
            return request.execute();
        } finally {
            // The copy is deleted whether the upload succeeds or throws.
            backUp.delete();
        }
    }

    /**
     * This method should be called from main thread.
     * <b>@param</b> listener:This listener will be called from main thread.
     */
    public void executeUploadAsync(Context context, String URLPath, File uploadFile,
                                   long timeoutIntervalInSeconds, OnUploadResponseListener listener) {
        // As with downloads, each call gets a new single-use task, which holds the context until
        // it finishes.
        UploadTask task = new UploadTask(context, URLPath, uploadFile, timeoutIntervalInSeconds, listener);
        task.execute();
    }

    /**
     * Callbacks for executeDownloadAsync; one of the two runs per task on the main thread, and
     * neither runs when the listener is null.
     */
    public interface OnDownloadResponseListener {
        void onComplete(NetworkDownloadResponse networkResponse);

        void onFailure(Exception e);
    }

    public interface OnUploadResponseListener {
        void onComplete(NetworkResponse networkResponse);

        void onFailure(Exception e);
    }

    /**
     * A non-static inner class, so it calls the enclosing client's executeDownload and keeps a
     * reference to that client.
     */
    public class DownloadTask extends AsyncTask<Void, Void, Exception> {

        private String mURLPath;
        private String mDownloadDestinationPath;
        private long mTimeoutInterval;
        /**
         * Set on the background thread and read in onPostExecute; it stays null when the download
         * throws.
         */
        private NetworkDownloadResponse mNetworkDownloadResponse;
        private OnDownloadResponseListener mOnDownloadResponseListener;

        public DownloadTask(String URLPath, String downloadDestinationPath,
                            long timeoutIntervalInSeconds, OnDownloadResponseListener onDownloadResponseListener) {

            this.mURLPath = URLPath;
            this.mDownloadDestinationPath = downloadDestinationPath;
            this.mOnDownloadResponseListener = onDownloadResponseListener;
            this.mTimeoutInterval = timeoutIntervalInSeconds;
        }

        /**
         * A null exception means success and delivers the stored response; otherwise the exception
         * goes to onFailure.
         */
        private void triggerCallBacks(Exception e) {
            if (mOnDownloadResponseListener == null)
                return;
            if (e == null)
                mOnDownloadResponseListener.onComplete(mNetworkDownloadResponse);
            else
                mOnDownloadResponseListener.onFailure(e);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                mNetworkDownloadResponse = executeDownload(mURLPath, mDownloadDestinationPath, mTimeoutInterval);
            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            triggerCallBacks(e);
        }
    }

    /**
     * Same shape as DownloadTask, but its callback dispatch is written inline in onPostExecute.
     */
    public class UploadTask extends AsyncTask<Void, Void, Exception> {

        private String mURLPath;
        private File mUploadFile;
        private long mTimeoutInterval;
        private Context mContext;
        private NetworkResponse mNetworkResponse;
        private OnUploadResponseListener mOnUploadResponseListener;

        public UploadTask(Context context, String URLPath, File uploadFile,
                          long timeoutIntervalInSeconds, OnUploadResponseListener onUploadResponseListener) {

            this.mContext = context;
            this.mURLPath = URLPath;
            this.mUploadFile = uploadFile;
            this.mOnUploadResponseListener = onUploadResponseListener;
            this.mTimeoutInterval = timeoutIntervalInSeconds;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                mNetworkResponse = executeUpload(mContext, mURLPath, mUploadFile, mTimeoutInterval);
            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            if (mOnUploadResponseListener == null)
                return;
            if (e == null)
                mOnUploadResponseListener.onComplete(mNetworkResponse);
            else
                mOnUploadResponseListener.onFailure(e);
        }
    }

}

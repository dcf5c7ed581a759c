/*
 * Holds the OkHttp response and the file a download wrote its body into, exposing both through the
 * generic download-response interface.
 */
package com.ixretra.navicosdk.network.implementations.okHttp;

import com.ixretra.navicosdk.network.NetworkDownloadResponse;
import com.ixretra.navicosdk.network.NetworkResponse;

import java.io.File;

public class OkHttpNetworkDownloadResponse implements NetworkDownloadResponse {

    public static final String TAG = OkHttpNetworkDownloadResponse.class.getName();
    private OkHttpNetworkResponse mNetworkResponse;
    private File mFile;

    /**
     * Both values are stored as given, with no null checks.
     */
    public OkHttpNetworkDownloadResponse(OkHttpNetworkResponse networkResponse, File file) {
        this.mNetworkResponse = networkResponse;
        this.mFile = file;
    }

    public File getFile() {

        return mFile;
    }

    public NetworkResponse getResponse() {
        return mNetworkResponse;
    }
}

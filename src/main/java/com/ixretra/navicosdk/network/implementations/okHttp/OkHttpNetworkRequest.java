/*
 * Wraps one built OkHttp request and runs it on the client it was built with: synchronously
 * through execute, in the background through async, or as a download that executes and then
 * streams the body into a file. Each run makes a new OkHttp call from the same request, so a
 * request can run more than once. Only the call started by async is remembered, so cancel reaches
 * that call alone.
 */
package com.ixretra.navicosdk.network.implementations.okHttp;

import com.ixretra.navicosdk.network.NetworkDownloadResponse;
import com.ixretra.navicosdk.network.NetworkInterface;
import com.ixretra.navicosdk.network.NetworkRequest;
import com.ixretra.navicosdk.network.NetworkRequestBuilder;
import com.ixretra.navicosdk.network.NetworkResponse;
import com.ixretra.navicosdk.utilities.FileManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class OkHttpNetworkRequest implements NetworkRequest {

    public static final String TAG = OkHttpNetworkRequest.class.getName();
    private OkHttpClient mClient;
    private OkHttpRequestBuilder mRequestBuilder;
    private Request mRequest;
    private NetworkInterface mClientInterface;
    /**
     * Set by async and read by cancel; stays null until async runs.
     */
    private Call mCall;

    public OkHttpNetworkRequest(
            OkHttpRequestBuilder requestBuilder,
            Request request,
            OkHttpClient client,
            NetworkInterface clientInterface) {
        mRequestBuilder = requestBuilder;
        mRequest = request;
        mClient = client;
        mClientInterface = clientInterface;
    }

    /**
     * Any IOException from FileManager.createFile propagates into download, which then releases
     * the response.
     */
    private File createFile(String pathOfFile) throws IOException {
        File file = new File(pathOfFile);
        FileManager.createFile(file);
        return file;
    }

    public void async(final NetworkRequest.Handler handler) {
        mCall = mClient.newCall(mRequest);
        mCall.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                handler.onFailure(e);
            }

            // Runs on an OkHttp dispatcher thread; every completed exchange, including error
            // statuses, goes to onSuccess, so the handler checks successful() itself.
            public void onResponse(Call call, Response response) {
                OkHttpNetworkResponse networkResponse = new OkHttpNetworkResponse(response);
                handler.onSuccess(networkResponse);
            }
        });
    }

    @Override
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public NetworkDownloadResponse download(String filePath) throws IOException {

        // The cast holds because execute builds an OkHttpNetworkResponse.
        OkHttpNetworkResponse response = (OkHttpNetworkResponse) execute();
        try {
            File file = createFile(filePath);
            streamDownloadResponseToFile(response.mOkHttpResponse, file);
            return new OkHttpNetworkDownloadResponse(response, file);
        } catch (IOException e) {
            // A download that fails releases its response.
            response.mOkHttpResponse.close();
            throw e;
        }
    }

    public NetworkResponse execute() throws IOException {
        Response response = mClient.newCall(mRequest).execute();
        return new OkHttpNetworkResponse(response);
    }

    @Override
    public URL getURL() {
        return mRequest.url().url();
    }

    @Override
    public NetworkRequestBuilder newBuilder() {
        // Returns the builder that made this request, not a copy, so changes to it carry into
        // later builds.
        return this.mRequestBuilder;
    }

    protected void streamDownloadResponseToFile(Response response, File file) throws IOException {

        BufferedSink sink = Okio.buffer(Okio.sink(file));
        try {
            // writeAll drains the whole body into the file; the finally closes the sink even when
            // writing fails.
            sink.writeAll(response.body().source());
        } finally {
            sink.close();
        }
    }
}

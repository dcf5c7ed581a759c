/*
 * Backs the network interface with one OkHttp client, built with a 30-second connect timeout and
 * handed to every builder it creates. Its execution methods only delegate to the request, which
 * carries its own client and call logic.
 */
package com.ixretra.navicosdk.network.implementations.okHttp;

import com.ixretra.navicosdk.network.NetworkInterface;
import com.ixretra.navicosdk.network.NetworkRequest;
import com.ixretra.navicosdk.network.NetworkRequestBuilder;
import com.ixretra.navicosdk.network.NetworkResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpNetwork implements NetworkInterface {

    /**
     * Connect timeout only; read and write timeouts stay at OkHttp's defaults unless a builder
     * overrides them.
     */
    private static final long DEFAULT_REQUEST_TIMEOUT_INTERVAL = 30; // in seconds
    private OkHttpClient mClient;

    public OkHttpNetwork() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_REQUEST_TIMEOUT_INTERVAL, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public NetworkResponse executeRequest(NetworkRequest request) throws IOException {
        return request.execute();
    }

    @Override
    public void executeRequestAsync(NetworkRequest request, NetworkRequest.Handler handler) {
        request.async(handler);
    }

    @Override
    public NetworkRequestBuilder getRequestBuilder() {
        return new OkHttpRequestBuilder(mClient, this);
    }
}

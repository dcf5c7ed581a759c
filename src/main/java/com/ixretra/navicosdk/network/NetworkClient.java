/*
 * Hands out one shared client, created on first use and backed by OkHttp; callers ask it for a
 * request builder and build requests from there.
 */
package com.ixretra.navicosdk.network;

import com.ixretra.navicosdk.network.implementations.okHttp.OkHttpNetwork;

public class NetworkClient {

    private static NetworkClient smInstance = null;
    private NetworkInterface mNetworkImplementation;

    public static synchronized NetworkClient getDefaultInstance() {
        // Lazily creates one shared client backed by OkHttp.
        if (smInstance == null) {
            smInstance = new NetworkClient();
            smInstance.mNetworkImplementation = new OkHttpNetwork();
        }

        return smInstance;
    }

    /**
     * With the OkHttp backend each call returns a new builder.
     */
    public NetworkRequestBuilder getRequestBuilder() {

        return mNetworkImplementation.getRequestBuilder();
    }
}

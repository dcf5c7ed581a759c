package com.ixretra.navicosdk.network;

import java.io.IOException;

/**
 * NetworkInterface is the public interface for network clients (data layer).
 *
 * Used by NetworkClient to create a NetworkRequestBuilder, which builds a NetworkRequest.
 */
public interface NetworkInterface {

    /**
     * Runs the request on the calling thread and returns once the response arrives; network
     * failures surface as IOException.
     */
    NetworkResponse executeRequest(NetworkRequest request) throws IOException;

    /**
     * Returns at once; the outcome arrives later through the handler's onSuccess or onFailure.
     */
    void executeRequestAsync(NetworkRequest request, NetworkRequest.Handler handler);

    /**
     * @return NetworkRequestBuilder that accepts other request building calls, and allows build an appropriate
     *          NetworkRequest
     */
    NetworkRequestBuilder getRequestBuilder();
}

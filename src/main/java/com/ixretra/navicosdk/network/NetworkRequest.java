/*
 * Defines a built HTTP request that runs synchronously, asynchronously through a success/failure
 * handler, or as a download to a file path, along with the HTTP method names and content-type
 * strings the builders use.
 */
package com.ixretra.navicosdk.network;

import java.io.IOException;
import java.net.URL;

public interface NetworkRequest {

    enum HttpMethod {GET, POST, PUT, PATCH, DELETE, HEAD}

    class ContentType {
        public static final String JSON = "application/json; charset=utf-8";
        public static final String OCTET_STREAM = "application/octet-stream";
    }

    interface Handler {

        void onSuccess(NetworkResponse response);

        void onFailure(Exception error);
    }

    void async(NetworkRequest.Handler handler);

    void cancel();

    NetworkDownloadResponse download(String path) throws IOException;

    NetworkResponse execute() throws IOException;

    URL getURL();

    NetworkRequestBuilder newBuilder();
}

/*
 * Exposes a request's result: status, success flag, headers, length, and the body as a stream or
 * JSON.
 */
package com.ixretra.navicosdk.network;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public interface NetworkResponse {

    InputStream byteStream();

    long getContentLength();

    Error getError();

    String getHeader(String header);

    int getHttpStatus();

    JSONObject json() throws JSONException;

    Boolean successful();
}

/*
 * Adapts an OkHttp response to the generic response interface by delegating each query to it.
 */
package com.ixretra.navicosdk.network.implementations.okHttp;

import com.ixretra.navicosdk.network.NetworkResponse;

import java.io.InputStream;

import lombok.SneakyThrows;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpNetworkResponse implements NetworkResponse {

    Response mOkHttpResponse;

    public OkHttpNetworkResponse(Response okHttpResponse) {
        mOkHttpResponse = okHttpResponse;
    }

    public InputStream byteStream() {
        return mOkHttpResponse.body().byteStream();
    }

    public long getContentLength() {
        return mOkHttpResponse.body().contentLength();
    }

    public Error getError() {
        // Wraps the HTTP status message in a java.lang.Error object without throwing it.
        return new Error(mOkHttpResponse.message());
    }

    public String getHeader(String header) {
        return mOkHttpResponse.header(header);
    }

    public int getHttpStatus() {
        return mOkHttpResponse.code();
    }

    @SneakyThrows
    public JSONObject json() throws JSONException {

        String jsonString = mOkHttpResponse.body().string();
        return new JSONObject(jsonString);
    }

    public Boolean successful() {
        return mOkHttpResponse.isSuccessful();
    }
}

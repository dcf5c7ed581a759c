/*
 * Declares a fluent builder whose setters each return the builder so calls chain; build turns the
 * gathered method, target path, headers, parameters, body and timeouts into a request. The target
 * is either a full path or a base path plus endpoint, and build may fail with an encoding error.
 */
package com.ixretra.navicosdk.network;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public interface NetworkRequestBuilder {

    NetworkRequest build() throws UnsupportedEncodingException;

    NetworkRequestBuilder get();

    NetworkRequestBuilder get(HashMap<String, Object> parameters);

    NetworkRequestBuilder head();

    NetworkRequestBuilder postFormData(File file, String mime);

    NetworkRequestBuilder postJson(JSONObject body);

    NetworkRequestBuilder setBasePath(String basePath);

    NetworkRequestBuilder setEndpoint(String endpoint);

    NetworkRequestBuilder setFullPath(String fullPath);

    NetworkRequestBuilder setHttpHeader(String key, String value);

    NetworkRequestBuilder setHttpHeaders(HashMap<String, String> httpHeaders);

    NetworkRequestBuilder setParameter(String key, Object value);

    NetworkRequestBuilder setParameters(HashMap<String, Object> parameters);

    NetworkRequestBuilder setReadTimeoutInSeconds(long readTimeout);

    NetworkRequestBuilder setWriteTimeoutInSeconds(long writeTimeout);

}

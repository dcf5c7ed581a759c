/*
 * Collects settings in fields and an OkHttp Request.Builder; build checks the target, composes the
 * URL and returns a request bound to this builder's client. head and the post methods set the
 * OkHttp method and body at once, while GET needs nothing more because OkHttp defaults to it.
 * Query parameters reach the URL only for GET. Timeout setters swap in a derived client, so only
 * requests built afterwards use them.
 */
package com.ixretra.navicosdk.network.implementations.okHttp;

import com.ixretra.navicosdk.network.NetworkInterface;
import com.ixretra.navicosdk.network.NetworkRequest;
import com.ixretra.navicosdk.network.NetworkRequestBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class OkHttpRequestBuilder implements NetworkRequestBuilder {

    private Request.Builder mBuilder;
    /**
     * Keyed by name, so setting a key again replaces its value; iteration order, and so the URL's
     * parameter order, is not fixed.
     */
    private HashMap<String, Object> mQueryParameters = new HashMap<>();

    private String mBasePath;
    private String mEndpoint;
    private String mFullPath;

    /**
     * Must be set by get, head or a post method before build, since switching on a null method
     * throws NullPointerException.
     */
    private NetworkRequest.HttpMethod mHttpMethod;
    private Long mTimeout;

    private OkHttpClient mClient;
    private NetworkInterface mNetworkInterface;

    public OkHttpRequestBuilder(OkHttpClient client, NetworkInterface networkInterface) {
        mClient = client;
        mNetworkInterface = networkInterface;
        mBuilder = new Request.Builder();
    }

    /**
     * Example: path "/items" with {q: "a b"} gives "/items?q=a+b", as URLEncoder turns spaces into
     * '+'. The length check skips '&' only before the first pair, when the buffer holds just "?".
     * Values are written through toString.
     */
    private String appendPathWithQueryParameters(String initialPath) throws UnsupportedEncodingException {
        if (mQueryParameters.isEmpty()) {
            return initialPath;
        }

        StringBuilder result = new StringBuilder();
        result.append("?"); // front the query parameters
        for (Map.Entry<String, Object> param : mQueryParameters.entrySet()) {
            if (result.length() > 1) {
                result.append('&');
            }
            final String valueAsString = param.getValue().toString();
            result.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            result.append('=');
            result.append(URLEncoder.encode(valueAsString, "UTF-8"));
        }

        return initialPath + result.toString();
    }

    private String buildPath() {
        String result = "";
        // A full path wins over base path plus endpoint, whatever order the setters ran in.
        if (this.mFullPath == null) {
            result = this.buildPathToEndpoint();
        } else {
            result = this.mFullPath;
        }
        return result;
    }

    private String buildPathToEndpoint() {
        return this.mBasePath + this.mEndpoint;
    }

    private String buildUrlForRequest() throws UnsupportedEncodingException {
        String initialPath = buildPath();
        // Only GET carries the query parameters; other methods leave them out.
        switch (mHttpMethod) {
            case GET:
                return appendPathWithQueryParameters(initialPath);
            default:
                return initialPath;
        }
    }

    /**
     * Returns true or throws, so build calls it only for the exception.
     */
    private boolean validateBuildInputs() {
        // have a fullPath?
        if (mFullPath != null) {
            return true;
        } else if (mBasePath != null && mEndpoint != null) {
            return true;
        } else {
            throw new RuntimeException("Request builder failed to build request due to missing required basePath and endpoint values");
        }
    }

    /**
     * Validates and creates a new NetworkRequest
     *
     * throws RuntimeException when the correct endpoint or base paths are missing
     *
     * @return NetworkRequest the created request
     * @throws UnsupportedEncodingException when appending the url query parameters, unable to convert the strings to UTF8
     */
    public NetworkRequest build() throws UnsupportedEncodingException {
        validateBuildInputs();
        String path = buildUrlForRequest();
        // The Request.Builder is shared across builds, so each build reuses every header and body
        // set so far.
        mBuilder.url(path);
        Request request = mBuilder.build();
        return new OkHttpNetworkRequest(this, request, mClient, mNetworkInterface);
    }

    public NetworkRequestBuilder get() {
        this.mHttpMethod = NetworkRequest.HttpMethod.GET;
        return this;
    }

    public NetworkRequestBuilder head() {
        this.mHttpMethod = NetworkRequest.HttpMethod.HEAD;
        mBuilder.head();
        return this;
    }

    public NetworkRequestBuilder postFormData(File file, String mime) {
        this.mHttpMethod = NetworkRequest.HttpMethod.POST;

        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder();
        // Sends one multipart form part whose field name and filename are both the file's name,
        // typed by the given MIME string.
        multiPartBuilder.setType(MultipartBody.FORM)
                .addFormDataPart(file.getName(), file.getName(),
                        RequestBody.create(MediaType.parse(mime), file));
        mBuilder.post(multiPartBuilder.build());

        return this;
    }

    public NetworkRequestBuilder postJson(JSONObject jsonRequestObject) {
        this.mHttpMethod = NetworkRequest.HttpMethod.POST;

        // Serialises the JSON object with the UTF-8 JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse(NetworkRequest.ContentType.JSON), jsonRequestObject.toString());
        mBuilder.post(body);

        return this;
    }

    public NetworkRequestBuilder setBasePath(String basePath) {
        mBasePath = basePath;
        return this;
    }

    public NetworkRequestBuilder setEndpoint(String endpoint) {
        this.mEndpoint = endpoint;
        return this;
    }

    public NetworkRequestBuilder setFullPath(String fullPath) {
        this.mFullPath = fullPath;
        return this;
    }

    public NetworkRequestBuilder setHttpHeader(String key, String value) {
        // OkHttp's header() replaces any value already set under the same name rather than adding
        // another.
        mBuilder.header(key, value);
        return this;
    }

    public NetworkRequestBuilder setHttpHeaders(HashMap<String, String> httpHeaders) {
        for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
            this.setHttpHeader(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public NetworkRequestBuilder setParameter(String key, Object value) {
        mQueryParameters.put(key, value);
        return this;
    }

    public NetworkRequestBuilder setParameters(HashMap<String, Object> parameters) {
        mQueryParameters.putAll(parameters);
        return this;
    }

    public NetworkRequestBuilder setReadTimeoutInSeconds(long readTimeout) {
        mTimeout = readTimeout;
        // Derives a new client from the current one, so a later write-timeout call keeps this read
        // timeout, and the client held by OkHttpNetwork is unchanged.
        mClient = mClient.newBuilder().readTimeout(readTimeout, TimeUnit.SECONDS).build();
        return this;
    }

    public NetworkRequestBuilder setWriteTimeoutInSeconds(long writeTimeout) {
        mTimeout = writeTimeout;
        mClient = mClient.newBuilder().writeTimeout(writeTimeout, TimeUnit.SECONDS).build();
        return this;
    }

    @Override
    public NetworkRequestBuilder get(HashMap<String, Object> parameters) {
        this.mHttpMethod = NetworkRequest.HttpMethod.GET;
        // Replaces the parameter map with the caller's map itself, dropping earlier parameters;
        // later setParameter calls write into that map.
        mQueryParameters = parameters;
        return this;
    }
}

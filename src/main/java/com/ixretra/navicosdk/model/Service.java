/*
 * Holds one advertised network service, its name, version and port, read from a JSON object.
 * manyFromJSONArray turns a JSON array into a list of these, and isType compares the stored name
 * with a Type's wire name.
 */
package com.ixretra.navicosdk.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service {

    public enum Type {
        RTSP ("rtsp"),
        REMOTE_PROTOCOL ("ixretra-mfd-rp"),
        HTTP ("http");

        private String mName;
        Type(String name) {
            this.mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    private String service;
    private String version;
    private Integer port;

    /**
     * All three keys are required: a missing key or a wrongly typed value makes the constructor
     * throw JSONException.
     */
    public Service(JSONObject json) throws JSONException {
        this.service = json.getString(SerializationKeys.service);
        this.version = json.getString(SerializationKeys.version);
        this.port = json.getInt(SerializationKeys.port);
    }

    /**
     * Always returns a list, never null, and keeps the input order of the entries that parse.
     */
    public static ArrayList<Service> manyFromJSONArray(JSONArray arr) {
        ArrayList<Service> services = new ArrayList<>();
        for(int i = 0; i < arr.length(); i++) {
            try {
                JSONObject json = arr.getJSONObject(i);
                Service service = new Service(json);
                services.add(service);
            } catch (Exception e) {
                // Entries that fail to parse are skipped
            }
        }
        return services;
    }

    public Integer getPort() {
        return port;
    }

    public String getService() {
        return service;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Exact, case-sensitive match, so "rtsp" matches RTSP but "RTSP" does not.
     */
    public boolean isType(Type type) {
        return (this.service.equals(type.getName()));
    }

}

/*
 * Realm model for a network service with a name, version and port, linked to MFDs through the
 * public mfds list.
 */
package com.ixretra.link.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class Service extends RealmObject implements LinkModel {
    @PrimaryKey
    private String id;
    private String name;
    private String version;
    private int port;
    public RealmList<MFD> mfds;

    public Service() {
        super();
        // Every instance built with this constructor gets a random UUID string as its primary key,
        // which setId can later replace.
        this.setId(UUID.randomUUID().toString());
    }
    @Override
    public void cleanup() {

    }

    public String getId() { return this.id; }
    public String getName() { return this.name; }
    public int getPort() { return this.port; }
    public String getVersion() { return this.version; }

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setPort(int port) { this.port = port; }
    public void setVersion(String version) { this.version = version; }
}

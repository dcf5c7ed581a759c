/*
 * Realm-stored set of flags telling whether remote control, settings backup and waypoints backup
 * are available; all three start false until their setters are called.
 */
package com.ixretra.link.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class FeatureSupport extends RealmObject implements LinkModel {
    @PrimaryKey
    private String id;

    private boolean remoteControlSupported;
    private boolean settingsBackupSupported;
    private boolean waypointsBackupSupported;

    /**
     * Gives each new instance a random UUID key, which setId can later replace.
     */
    public FeatureSupport() {
        id = UUID.randomUUID().toString();
    }

    public boolean doesSupportRemoteControl() {
        return remoteControlSupported;
    }

    public boolean doesSupportSettingsBackup() {
        return settingsBackupSupported;
    }

    public boolean doesSupportWaypointsBackup() {
        return waypointsBackupSupported;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemoteControlSupported(boolean remoteControlSupported) {
        this.remoteControlSupported = remoteControlSupported;
    }

    public void setSettingsBackupSupported(boolean settingsBackupSupported) {
        this.settingsBackupSupported = settingsBackupSupported;
    }

    public void setWaypointsBackupSupported(boolean waypointsBackupSupported) {
        this.waypointsBackupSupported = waypointsBackupSupported;
    }

    /**
     * Nothing is held outside Realm, so deleting this model only removes the object itself.
     */
    @Override
    public void cleanup() {
        // Don't need to clean up anything
    }
}

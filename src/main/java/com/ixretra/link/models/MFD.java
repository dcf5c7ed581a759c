/*
 * Keeps a Realm record of a multifunction display, built or refreshed from an SDK
 * MultifunctionalDevice by createOrUpdateFromMultifunctionalDevice. That method looks the record
 * up by the device's primary key and either constructs a new one or calls update on the one it
 * finds. update copies the identity and network fields, recomputes feature support and the
 * temporary-storage flag, and stores the discovery source as a string. addBackup replaces earlier
 * backups of the same type, per-type flags track backups and applies in progress, setConnected
 * stamps connect and disconnect times, and cleanup deletes the backups and services.
 */
package com.ixretra.link.models;

import com.ixretra.navicosdk.discovery.MFDFeature;
import com.ixretra.navicosdk.model.MFDBrand;
import com.ixretra.navicosdk.model.MultifunctionalDevice;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Objects;

public class MFD extends RealmObject implements LinkModel {
    @PrimaryKey
    private String id;

    private String name;
    private String serialNumber;
    private String brand;
    private String ipAddress;
    private boolean connected = false;
    private boolean backingUpWaypoints = false;
    private boolean applyingWaypoints = false;
    private boolean backingUpSettings = false;
    private boolean applyingSettings = false;
    private String discoverySource; // Where we got this object from
    private String appVersion;
    /**
     * Recomputed by determineStorageDuration on every update; IS_STORED_TEMPORARILY_KEY_PATH names
     * this field for queries.
     */
    private boolean isStoredTemporarily = false;
    private String model;
    private Date lastConnectedAt;
    private Date lastDisconnetedAt;
    private Date createdAt;

    /**
     * Refilled by determineFeatureSupport on each update, from the device's REMOTE_CONTROL,
     * SETTINGS_BACKUP and WAYPOINTS_BACKUP features.
     */
    private FeatureSupport featureSupport = new FeatureSupport();

    /**
     * Appended to only through addBackupInternal, after overwriteBackupsOfType has dropped older
     * entries of the same type.
     */
    private RealmList<Backup> backups = new RealmList<>();
    private RealmList<Service> services = new RealmList<>();

    /**
     * These strings match the field names isStoredTemporarily, discoverySource and backups, so
     * renaming a field means changing its key path too.
     */
    public static final String IS_STORED_TEMPORARILY_KEY_PATH = "isStoredTemporarily";
    public static final String DISCOVERY_SOURCE_KEY_PATH = "discoverySource";
    public static final String BACKUPS_KEY_PATH = "backups";

    public MFD() {
    }

    /**
     * The device's primary key is read with get(), so this constructor expects the device to yield
     * one; update then fills every other field.
     */
    private MFD(MultifunctionalDevice multifunctionalDevice) {
        this.commonInit();

        this.setId(multifunctionalDevice.getPrimaryKey().get());
        this.update(multifunctionalDevice);
    }

    private void commonInit() {
        this.backups = new RealmList<Backup>();
        this.featureSupport = new FeatureSupport();
    }

    private void addBackupInternal(Backup backup) {
        this.getBackups().add(backup);
    }

    /**
     * A newly constructed MFD is only built here, not saved; the caller must persist it, while a
     * found record is updated in place.
     */
    public static MFD createOrUpdateFromMultifunctionalDevice(MultifunctionalDevice multifunctionalDevice) {
        MFD mfd;

        mfd = MFD.findMFDByMultifunctionalDevice(multifunctionalDevice);
        if (mfd == null) {
            mfd = new MFD(multifunctionalDevice);
        } else {
            mfd.update(multifunctionalDevice);
        }

        return mfd;
    }

    private void determineFeatureSupport(MultifunctionalDevice multifunctionalDevice) {
        this.getFeatureSupport().setRemoteControlSupported(multifunctionalDevice.doesSupportFeature(MFDFeature.REMOTE_CONTROL));
        this.getFeatureSupport().setSettingsBackupSupported(multifunctionalDevice.doesSupportFeature(MFDFeature.SETTINGS_BACKUP));
        this.getFeatureSupport().setWaypointsBackupSupported(multifunctionalDevice.doesSupportFeature(MFDFeature.WAYPOINTS_BACKUP));
    }

    private void determineStorageDuration(MultifunctionalDevice multifunctionalDevice) {
        /*
         * If no primary key could be generated for this MultifunctionalDevice,
         * it can only be stored temporarily.
         */
        // A device whose validation reports COULD_NOT_GENERATE_PRIMARY_KEY is marked as stored
        // only temporarily; any other error leaves it marked permanent.
        this.isStoredTemporarily = multifunctionalDevice.validate().getErrors().contains(MultifunctionalDevice.Error.COULD_NOT_GENERATE_PRIMARY_KEY);
    }

    /**
     * Returns whatever LinkRealmObject.findByPrimaryKey gives, and
     * createOrUpdateFromMultifunctionalDevice treats null as "not stored yet".
     */
    public static MFD findMFDByMultifunctionalDevice(MultifunctionalDevice multifunctionalDevice) {
        return LinkRealmObject.findByPrimaryKey(MFD.class, multifunctionalDevice.getPrimaryKey().get());
    }

    private RealmList<Service> getServices() {
        return this.services;
    }

    /**
     * Loops over the filtered copy from getBackupsOfType, so removing entries from the real list
     * does not disturb the iteration. Example: with [SETTINGS a, WAYPOINTS b], adding SETTINGS c
     * deletes a and leaves [WAYPOINTS b, SETTINGS c].
     */
    private void overwriteBackupsOfType(Backup newBackup) {
        for(Backup backup: this.getBackupsOfType(newBackup.getType())) {
            LinkRealmObject.delete(backup);
            // For an unmanaged object the list entry is removed here; for a managed one this
            // method relies on LinkRealmObject.delete alone.
            if(!this.isManaged()) {
                this.getBackups().remove(backup);
            }
        }
        this.addBackupInternal(newBackup);
    }

    /**
     * Only the name string is kept, and getDiscoverySource turns it back through
     * LocalMFDDiscoverySource.valueOf, so the two must agree.
     */
    private void setDiscoverySource(LocalMFDDiscoverySource discoverySource) {
        this.discoverySource = discoverySource.getName();

    }

    private void setLastConnectedAt(Date lastConnectedAt) {
        this.lastConnectedAt = lastConnectedAt;
    }

    private void setLastDisconnetedAt(Date lastDisconnetedAt) {
        this.lastDisconnetedAt = lastDisconnetedAt;
    }


    /**
     * Serial number and brand are read with get(), so the device must supply both; name, IP, app
     * version and model are copied as given.
     */
    private void update(MultifunctionalDevice multifunctionalDevice) {
        this.setSerialNumber(multifunctionalDevice.getSerialNumber().get());
        this.setName(multifunctionalDevice.getName());
        this.setBrand(multifunctionalDevice.getBrand().get());
        this.setIpAddress(multifunctionalDevice.getIP());
        this.setAppVersion(multifunctionalDevice.getAppVersion());
        this.setModel(multifunctionalDevice.getModel());

        this.determineFeatureSupport(multifunctionalDevice);
        this.determineStorageDuration(multifunctionalDevice);

        // The SDK discovery source type is first mapped to a LocalMFDDiscoverySource, then stored
        // by name.
        this.setDiscoverySource(LocalMFDDiscoverySource.fromSDKDiscoverySource(multifunctionalDevice.getDiscoverySourceType()));
    }

    public void addBackup(Backup backup) {
        this.overwriteBackupsOfType(backup);
    }
    /**
     * Deletes the contents of both lists through LinkRealmObject.deleteAll; the MFD record itself
     * is left untouched.
     */
    @Override
    public void cleanup() {
        this.clearBackups();
        this.clearServices();
    }

    public void clearBackups() {
        LinkRealmObject.deleteAll(this.getBackups());
    }
    public void clearServices() {
        LinkRealmObject.deleteAll(this.getServices());
    }

    @Override
    public boolean equals(Object obj) {
        MFD rhs;
        // Null and objects of other types are never equal; hashCode matches on the id.
        if (!(obj instanceof MFD)) {
            return false;
        }
        rhs = (MFD)obj;
        return this.getId().equals(rhs.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.getId());
    }

    public String getAppVersion() { return this.appVersion; }
    public RealmList<Backup> getBackups() {
        return this.backups;
    }

    /**
     * Builds a new list rather than a query, so adding to or removing from the result never
     * changes backups. Types are compared with ==.
     */
    public RealmList<Backup> getBackupsOfType(Backup.Type type) {
        RealmList<Backup> filteredBackups;

        filteredBackups = new RealmList<>();
        for(Backup backup: this.getBackups()) {
            if(backup.getType() == type) {
                filteredBackups.add(backup);
            }
        }

        return filteredBackups;
    }
    public String getBrand() { return this.brand; }
    public boolean getConnected() { return this.connected; }
    public Date getCreatedAt() { return this.createdAt; }
    public LocalMFDDiscoverySource getDiscoverySource() { return LocalMFDDiscoverySource.valueOf(discoverySource); }
    public FeatureSupport getFeatureSupport() { return this.featureSupport; }
    public String getId() { return this.id; }
    public String getIpAddress() { return this.ipAddress; }
    public Date getLastConnectedAt() { return this.lastConnectedAt; }
    public Date getLastDisconnetedAt() { return this.lastDisconnetedAt; }

    /**
     * Returns null when the type is neither SETTINGS nor WAYPOINTS, or when no backup of that type
     * exists.
     */
    public Backup getLatestBackup(Backup.Type type) {
        Backup backup;

        backup = null;
        switch(type) {
            case SETTINGS:
                backup = this.getLatestSettingsBackup();
                break;
            case WAYPOINTS:
                backup = this.getLatestWaypointsBackup();
                break;
        }

        return backup;
    }

    /**
     * "Latest" is the first settings entry in list order; since addBackup keeps one backup per
     * type, that is the one most recently added.
     */
    public Backup getLatestSettingsBackup() {
        RealmList<Backup> backups;
        Backup latestBackup;

        backups = this.getSettingsBackups();
        if(backups.isEmpty()) {
            latestBackup = null;
        }else {
            latestBackup = backups.first();
        }

        return latestBackup;
    }

    public Backup getLatestWaypointsBackup() {
        RealmList<Backup> backups;
        Backup latestBackup;

        backups = this.getWaypointsBackups();
        if(backups.isEmpty()) {
            latestBackup = null;
        } else {
            latestBackup = backups.first();
        }

        return latestBackup;
    }

    public MFDBrand getMFDBrand() { return MFDBrand.createBrand(this.getBrand());}
    public String getModel() {return this.model;}
    public String getName() { return this.name; }
    public String getSerialNumber() { return this.serialNumber; }

    public RealmList<Backup> getSettingsBackups() {
        return this.getBackupsOfType(Backup.Type.SETTINGS);
    }
    public RealmList<Backup> getWaypointsBackups() {
        return this.getBackupsOfType(Backup.Type.WAYPOINTS);
    }

    /**
     * Starts at true, so a type that the switch doesn't handle is reported as applying.
     */
    public boolean isApplyingBackup(Backup.Type type) {
        boolean isApplying;

        isApplying = true;
        switch(type) {
            case SETTINGS:
                isApplying = this.isApplyingSettings();
                break;
            case WAYPOINTS:
                isApplying = this.isApplyingWaypoints();
                break;
        }

        return isApplying;
    }

    public boolean isApplyingSettings() { return this.applyingSettings; }
    public boolean isApplyingWaypoints() { return this.applyingWaypoints; }

    /**
     * As with isApplyingBackup, a type outside the switch is reported as backing up.
     */
    public boolean isBackingUp(Backup.Type type) {
        boolean isBackingUp;

        isBackingUp = true;
        switch(type) {
            case SETTINGS:
                isBackingUp = this.isBackingUpSettings();
                break;
            case WAYPOINTS:
                isBackingUp = this.isBackingUpWaypoints();
                break;
        }

        return isBackingUp;
    }

    /**
     * True when any of the four settings or waypoints flags is set, whatever the type.
     */
    public boolean isBackingUpOrApplying() {
        return (this.isBackingUpSettings() || this.isBackingUpWaypoints() || this.isApplyingSettings() || this.isApplyingWaypoints());
    }

    public boolean isBackingUpOrApplying(Backup.Type type) {
        return this.isBackingUp(type) || this.isApplyingBackup(type);
    }

    public boolean isBackingUpSettings() { return this.backingUpSettings; }
    public boolean isBackingUpWaypoints() {return this.backingUpWaypoints; }

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    /**
     * Types other than SETTINGS and WAYPOINTS are ignored; setBackingUp below follows the same
     * rule.
     */
    public void setApplyingBackup(Backup.Type type, boolean isApplying) {
        switch(type) {
            case SETTINGS:
                this.setApplyingSettings(isApplying);
                break;
            case WAYPOINTS:
                this.setApplyingWaypoints(isApplying);
                break;
        }
    }

    public void setApplyingSettings(boolean isApplying) {
        this.applyingSettings = isApplying;
    }

    public void setApplyingWaypoints(boolean isApplying) {
        this.applyingWaypoints = isApplying;
    }

    public void setBackingUp(Backup.Type type, boolean isBackingUp) {
        switch(type) {
            case SETTINGS:
                this.setBackingUpSettings(isBackingUp);
                break;
            case WAYPOINTS:
                this.setBackingUpWaypoints(isBackingUp);
                break;
        }
    }

    public void setBackingUpSettings(boolean isBackingUp) {
        this.backingUpSettings = isBackingUp;
    }

    public void setBackingUpWaypoints(boolean isBackingUp) {
        this.backingUpWaypoints = isBackingUp;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Stamps the current time on every call, even when the state does not change. true sets only
     * lastConnectedAt and false sets only lastDisconnetedAt, leaving the other date as it was.
     */
    public void setConnected(boolean connected) {
        if(connected) {
            this.setLastConnectedAt(new Date());
        } else {
            this.setLastDisconnetedAt(new Date());
        }
        this.connected = connected;

    }

    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
    public void setId(String id) {
        this.id = id;
    }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public void setModel(String model) { this.model = model; }
    public void setName(String name) { this.name = name; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }

    /**
     * Field names for queries on the connected flag and the last connection time.
     */
    public class PropertyKey {
        public static final String CONNECTED_KEY = "connected";
        public static final String LAST_CONNECTED_AT_KEY = "lastConnectedAt";
    }
}

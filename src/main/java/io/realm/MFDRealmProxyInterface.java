/*
 * Declares paired realmGet$ and realmSet$ accessors for a model's fields, in the same pattern as
 * DataStoreRealmProxyInterface. The fields cover strings, boolean flags, dates, a single
 * FeatureSupport link, and lists of Backup and Service objects. Each getter is matched by a setter
 * that takes the same type.
 */
package io.realm;

import com.ixretra.link.models.Backup;
import com.ixretra.link.models.FeatureSupport;
import com.ixretra.link.models.Service;

import java.util.Date;

public interface MFDRealmProxyInterface {
    String realmGet$appVersion();
    boolean realmGet$applyingSettings();
    boolean realmGet$applyingWaypoints();
    boolean realmGet$backingUpSettings();
    boolean realmGet$backingUpWaypoints();
    /**
     * List fields use RealmList, so getters return and setters take Realm's own list type rather
     * than java.util.List.
     */
    RealmList<Backup> realmGet$backups();
    String realmGet$brand();
    boolean realmGet$connected();
    /**
     * Date fields are objects and may be null, unlike the primitive boolean flags.
     */
    Date realmGet$createdAt();
    String realmGet$discoverySource();
    /**
     * A single linked FeatureSupport object, unlike the list-valued backups and services.
     */
    FeatureSupport realmGet$featureSupport();
    String realmGet$id();
    String realmGet$ipAddress();
    boolean realmGet$isStoredTemporarily();
    Date realmGet$lastConnectedAt();
    Date realmGet$lastDisconnetedAt();
    String realmGet$model();
    String realmGet$name();
    String realmGet$serialNumber();
    RealmList<Service> realmGet$services();

    void realmSet$appVersion(String appVersion);
    void realmSet$applyingSettings(boolean applyingSettings);
    void realmSet$applyingWaypoints(boolean applyingWaypoints);
    void realmSet$backingUpSettings(boolean backingUpSettings);
    void realmSet$backingUpWaypoints(boolean backingUpWaypoints);
    void realmSet$backups(RealmList<Backup> backups);
    void realmSet$brand(String brand);
    void realmSet$connected(boolean connected);
    void realmSet$createdAt(Date createdAt);
    void realmSet$discoverySource(String discoverySource);
    void realmSet$featureSupport(FeatureSupport featureSupport);
    void realmSet$id(String id);
    void realmSet$ipAddress(String ipAddress);
    void realmSet$isStoredTemporarily(boolean isStoredTemporarily);
    void realmSet$lastConnectedAt(Date lastConnectedAt);
    void realmSet$lastDisconnetedAt(Date lastDisconnetedAt);
    void realmSet$model(String model);
    void realmSet$name(String name);
    void realmSet$serialNumber(String serialNumber);
    void realmSet$services(RealmList<Service> services);
}

/*
 * Declares get and set accessors for a string id and three boolean flags, following the same
 * realmGet$ and realmSet$ naming that DataStoreRealmProxy implements.
 */
package io.realm;

public interface FeatureSupportRealmProxyInterface {
    String realmGet$id();
    boolean realmGet$remoteControlSupported();
    boolean realmGet$settingsBackupSupported();
    boolean realmGet$waypointsBackupSupported();

    void realmSet$id(String id);
    void realmSet$remoteControlSupported(boolean remoteControlSupported);
    void realmSet$settingsBackupSupported(boolean settingsBackupSupported);
    void realmSet$waypointsBackupSupported(boolean waypointsBackupSupported);
}

/*
 * Declares get and set accessors for a string id, name and version, an int port, and a list of MFD
 * objects.
 */
package io.realm;

import com.ixretra.link.models.MFD;

public interface ServiceRealmProxyInterface {
    String realmGet$id();
    RealmList<MFD> realmGet$mfds();
    String realmGet$name();
    int realmGet$port();
    String realmGet$version();

    void realmSet$id(String id);
    void realmSet$mfds(RealmList<MFD> mfds);
    void realmSet$name(String name);
    void realmSet$port(int port);
    void realmSet$version(String version);
}

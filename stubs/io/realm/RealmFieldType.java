package io.realm;

/** Stand-in for Realm's RealmFieldType: the column types the proxies name. */
public enum RealmFieldType {
    /**
     * Only BOOLEAN here; Realm's enum names every column type.
     */
    BOOLEAN
}

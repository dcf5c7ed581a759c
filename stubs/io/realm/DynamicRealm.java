package io.realm;

/** Stand-in for Realm's DynamicRealm: the store being migrated, seen through its schema. */
public class DynamicRealm {
    private final RealmSchema mSchema;

    DynamicRealm(RealmSchema schema) {
        mSchema = schema;
    }

    public RealmSchema getSchema() {
        return mSchema;
    }
}

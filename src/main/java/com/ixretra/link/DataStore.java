/*
 * Owns the Realm setup for the app. configure initialises Realm with a context, installs a default
 * configuration at SCHEMA_VERSION with a migration, and records that it ran. save then wraps
 * caller writes in a transaction on that default Realm. getInstance lazily creates one shared
 * object, so the isConfigured flag on it turns a second configure into an exception.
 */
package com.ixretra.link;

import android.content.Context;

import com.ixretra.link.models.MFD;

import io.realm.DataStoreRealmProxyInterface;
import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmSchema;
import io.realm.internal.RealmObjectProxy;

public class DataStore extends RealmObject implements DataStoreRealmProxyInterface {

    private static DataStore sharedInstance;
    /**
     * The ordinal of ANALYTICS_SUPPORT is 2, because PLACEHOLDER is 0 and BASE is 1. Reordering or
     * inserting enum constants changes the version number written to existing databases.
     */
    static final int SCHEMA_VERSION = SchemaVersion.ANALYTICS_SUPPORT.ordinal();
    Boolean isConfigured;

    /**
     * Starting the flag at false means configure's realmGet$isConfigured check never unboxes a
     * null Boolean.
     */
    public DataStore() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$isConfigured( false );
    }

    public static Realm getDefaultRealm() {
        return Realm.getDefaultInstance();
    }

    public static DataStore getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new DataStore();
        }
        return sharedInstance;
    }

    /**
     * Looks up the MFD class in the schema by its simple name and adds a String field called
     * discoverySource.
     */
    private void migrateToAddAnalyticsSupport(RealmSchema schema) {
        schema.get(MFD.class.getSimpleName())
                .addField("discoverySource", String.class);
    }

    /**
     * Runs the callback between begin and commit on the default Realm, then closes it. If write
     * throws, the transaction is cancelled, the Realm closed and the exception passed on.
     */
    public static void save(WriteTransaction transaction) {

        // Each call opens its own Realm instance, and the finally block closes it whether the
        // write commits or fails.
        Realm realm = getDefaultRealm();

        realm.beginTransaction();
        try {
            transaction.write();
            realm.commitTransaction();
        } catch (RuntimeException exception) {
            realm.cancelTransaction();
            throw exception;
        } finally {
            realm.close();
        }
    }

    public void configure(Context context) {

        // Fails on the second call, because the flag set at the end of the first call stays true
        // on the shared instance.
        if (realmGet$isConfigured()) {
            throw new RuntimeException("DataStore is already configured");
        }

        Realm.init(context);

        RealmMigration migration = new RealmMigration() {
            @Override
            public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                RealmSchema schema = realm.getSchema();
                // Only a database at BASE (1) is migrated. For example, opening a version-1 file
                // with SCHEMA_VERSION 2 adds discoverySource. Any other old version gets no schema
                // change here.
                if (oldVersion == SchemaVersion.BASE.ordinal()) {
                    migrateToAddAnalyticsSupport(schema);
                }
            }
        };

        RealmConfiguration config = new RealmConfiguration.Builder()
            .schemaVersion(SCHEMA_VERSION)
            .migration(migration)
            .build();

        Realm.setDefaultConfiguration(config);

        this.realmSet$isConfigured(true);
    }

    @Override
    public Boolean realmGet$isConfigured() {
        return isConfigured;
    }

    @Override
    public void realmSet$isConfigured(Boolean isConfigured) {
        this.isConfigured = isConfigured;
    }

    public interface WriteTransaction {
        void write();
    }

    /**
     * The ordinals are the stored schema version numbers. PLACEHOLDER occupies 0 so that BASE is
     * 1.
     */
    enum SchemaVersion {
        PLACEHOLDER,
        BASE,
        ANALYTICS_SUPPORT,
    }
}

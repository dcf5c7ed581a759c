/*
 * Opens a new instance on every getDefaultInstance call over the shared store of the default
 * configuration. Writes need no open transaction here, and copyToRealm updates an object with the
 * same primary key, where Realm throws.
 */
package io.realm;

import android.content.Context;

import io.realm.internal.Table;

import java.util.List;

/**
 * Stand-in for Realm's Realm (the runtime is served only with native code for Android devices):
 * each instance opens the one store of the default configuration (see RealmStore).
 */
public class Realm extends BaseRealm {
    private static Context sContext;
    private static RealmConfiguration sDefaultConfiguration;

    private Realm(RealmStore store) {
        super(store);
    }

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    static synchronized Context getApplicationContext() {
        if (sContext == null) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        return sContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (sDefaultConfiguration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return new Realm(RealmStore.forConfiguration(sDefaultConfiguration));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void insertOrUpdate(RealmModel object) {
        store.manage(object);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return store.manage(object);
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        try {
            return store.manage(clazz.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void beginTransaction() {
        store.beginTransaction();
    }

    public void commitTransaction() {
        store.commitTransaction();
    }

    public void cancelTransaction() {
        store.cancelTransaction();
    }

    public RealmSchema getSchema() {
        return schema;
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return sharedRealm.getTable("class_" + clazz.getSimpleName());
    }
}

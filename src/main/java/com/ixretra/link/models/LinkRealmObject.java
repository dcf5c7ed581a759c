/*
 * Static helpers for querying, saving and deleting Realm models through the app's default realm,
 * where delete runs a model's cleanup before removing it.
 */
package com.ixretra.link.models;

import com.ixretra.link.DataStore;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class LinkRealmObject implements RealmModel {
    public static <E extends RealmObject> RealmResults all(Class<E> clazz) {
        return DataStore.getDefaultRealm().where(clazz).findAll();
    }

    /**
     * cleanup runs first because a managed object can no longer be read after deleteFromRealm, and
     * Backup's cleanup reads its file path; unmanaged objects only get cleanup.
     */
    public static <E extends RealmObject & LinkModel> void delete(E object) {
        object.cleanup();

        if (object.isManaged()) {
            object.deleteFromRealm();
        }
    }

    /**
     * Each item is taken out of the list before it is deleted, so the list shrinks whether or not
     * it is managed.
     */
    public static <E extends RealmObject & LinkModel, T extends RealmList<E>> void deleteAll(T items) {
        while (!items.isEmpty()) {
            delete(items.remove(0));
        }
    }

    public static <E extends RealmObject> E findByPrimaryKey(Class<E> clazz, String primaryKeyValue) {
        Realm defaultRealm = DataStore.getDefaultRealm();
        // Looks up the primary key field name from the realm schema by the class's simple name, so
        // callers pass only the key value; findFirst gives null when no row matches.
        String primaryKey = defaultRealm.getSchema().get(clazz.getSimpleName()).getPrimaryKey();

        return DataStore.getDefaultRealm().where(clazz).equalTo(primaryKey, primaryKeyValue).findFirst();
    }

    /**
     * Realm requires an open write transaction here, and an existing row with the same primary key
     * is overwritten.
     */
    public static <E extends RealmObject> void insertOrUpdate(E object) {
        DataStore.getDefaultRealm().insertOrUpdate(object);
    }

    public static <E extends RealmObject> RealmQuery where(Class<E> clazz) {
        return Realm.getDefaultInstance().where(clazz);
    }
}

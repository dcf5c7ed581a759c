package io.realm;

import io.realm.internal.ColumnInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for Realm's RealmSchema: the model classes by simple name. During a migration it works
 * on the stored objects that are being loaded.
 */
public class RealmSchema {
    private final JSONObject mStoredObjects;

    RealmSchema(JSONObject storedObjects) {
        mStoredObjects = storedObjects;
    }

    public RealmObjectSchema get(String className) {
        if (mStoredObjects != null) {
            Iterator<String> names = mStoredObjects.keys();
            while (names.hasNext()) {
                String name = names.next();
                if (name.endsWith("." + className)) {
                    return new RealmObjectSchema(RealmStore.classForName(className), mStoredObjects.optJSONArray(name));
                }
            }
        }
        Class<?> clazz = RealmStore.classForName(className);
        return clazz == null ? null : new RealmObjectSchema(clazz, new JSONArray());
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        // Always null here; Realm gives the column info of the class's table.
        return null;
    }
}

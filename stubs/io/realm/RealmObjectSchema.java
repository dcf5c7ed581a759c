package io.realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Realm's RealmObjectSchema: one model class, and its stored objects in a migration. */
public class RealmObjectSchema {
    private final Class<?> mClass;
    private final JSONArray mStoredObjects;

    RealmObjectSchema(Class<?> clazz, JSONArray storedObjects) {
        mClass = clazz;
        mStoredObjects = storedObjects;
    }

    /** Adds the field, empty, to every stored object of the class. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        // A field that already exists is left as it is; Realm throws IllegalArgumentException.
        try {
            for (int i = 0; i < mStoredObjects.length(); i++) {
                JSONObject object = mStoredObjects.getJSONObject(i);
                if (!object.has(fieldName)) object.put(fieldName, JSONObject.NULL);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public String getPrimaryKey() {
        String key = RealmStore.primaryKeyName(mClass);
        if (key == null) throw new IllegalStateException(mClass.getSimpleName() + " doesn't have a primary key.");
        return key;
    }
}

/*
 * Keeps each property's name and type only; addProperty drops primary-key, indexed and required
 * flags Realm keeps.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Realm's OsObjectSchemaInfo: a class name and its properties' types. */
public class OsObjectSchemaInfo {
    private final String mClassName;
    private final Map<String, RealmFieldType> mProperties;

    private OsObjectSchemaInfo(String className, Map<String, RealmFieldType> properties) {
        mClassName = className;
        mProperties = properties;
    }

    public static class Builder {
        private final String mClassName;
        private final Map<String, RealmFieldType> mProperties = new LinkedHashMap<>();

        public Builder(String className) {
            mClassName = className;
        }

        public Builder addProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            mProperties.put(name, type);
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo(mClassName, mProperties);
        }
    }
}

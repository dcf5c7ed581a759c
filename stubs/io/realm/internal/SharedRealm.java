/*
 * Tables live only in memory; the path opens no file, unlike Realm.
 */
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Realm's SharedRealm: the tables of one Realm file. */
public final class SharedRealm {
    private final String mPath;
    private final Map<String, Table> mTables = new HashMap<>();

    public SharedRealm(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public boolean hasTable(String name) {
        return mTables.containsKey(name);
    }

    public Table getTable(String name) {
        Table table = mTables.get(name);
        if (table == null) {
            table = new Table(name);
            mTables.put(name, table);
        }
        return table;
    }
}

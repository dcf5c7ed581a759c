package io.realm.internal;

import io.realm.RealmFieldType;

/** Stand-in for Realm's ColumnInfo: where a model's columns are in its table. */
public abstract class ColumnInfo {
    protected ColumnInfo(int mapSize) {
    }

    /**
     * Keeps nothing from src in this stub, unlike Realm, whose copy takes over src's column
     * details.
     */
    protected ColumnInfo(ColumnInfo src, boolean mutable) {
    }

    protected final long addColumnDetails(Table table, String columnName, RealmFieldType columnType) {
        long index = table.getColumnIndex(columnName);
        return index >= 0 ? index : table.addColumn(columnType, columnName);
    }

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}

/*
 * Keeps columns as lists and values as per-row maps in memory; handles are counters from 1 looked
 * up in a static map, not native memory as in Realm.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Realm's Table: named, typed columns holding values by row. */
public class Table {
    private static final Map<Long, Table> sTables = new HashMap<>();
    private static long sNextNativePtr = 1;

    private final String mName;
    private final long mNativePtr;
    private final List<String> mColumnNames = new ArrayList<>();
    private final List<RealmFieldType> mColumnTypes = new ArrayList<>();
    private final Map<Long, Map<Long, Object>> mValues = new HashMap<>();
    private long mRowCount = 0;

    Table(String name) {
        mName = name;
        synchronized (sTables) {
            mNativePtr = sNextNativePtr++;
            sTables.put(mNativePtr, this);
        }
    }

    public String getName() {
        return mName;
    }

    public long getNativePtr() {
        return mNativePtr;
    }

    public long getColumnCount() {
        return mColumnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return mColumnNames.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return mColumnTypes.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return mColumnNames.indexOf(columnName);
    }

    public long addColumn(RealmFieldType type, String name) {
        mColumnNames.add(name);
        mColumnTypes.add(type);
        return mColumnNames.size() - 1;
    }

    /**
     * Here no table has a primary key and every column is nullable, unlike Realm, which reads the
     * table's schema.
     */
    public boolean hasPrimaryKey() {
        return false;
    }

    public long getPrimaryKey() {
        return -1;
    }

    public boolean isColumnNullable(long columnIndex) {
        return true;
    }

    long addEmptyRow() {
        return mRowCount++;
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        set(columnIndex, rowIndex, null);
    }

    public void setBoolean(long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    private void set(long columnIndex, long rowIndex, Object value) {
        Map<Long, Object> row = mValues.get(rowIndex);
        if (row == null) {
            row = new HashMap<>();
            mValues.put(rowIndex, row);
        }
        row.put(columnIndex, value);
    }

    private static Table fromNativePtr(long nativePtr) {
        synchronized (sTables) {
            return sTables.get(nativePtr);
        }
    }

    public static void nativeSetBoolean(long nativePtr, long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        fromNativePtr(nativePtr).setBoolean(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetNull(long nativePtr, long columnIndex, long rowIndex, boolean isDefault) {
        fromNativePtr(nativePtr).setNull(columnIndex, rowIndex, isDefault);
    }
}

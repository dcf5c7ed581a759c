package io.realm.internal;

/** Stand-in for Realm's Row: one row of a table. */
public interface Row {
    long getIndex();

    Table getTable();

    boolean isNull(long columnIndex);

    boolean getBoolean(long columnIndex);

    void setNull(long columnIndex);

    void setBoolean(long columnIndex, boolean value);
}

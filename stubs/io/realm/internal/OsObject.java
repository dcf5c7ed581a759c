package io.realm.internal;

/** Stand-in for Realm's OsObject: makes rows in a table. */
public class OsObject {
    public static long createRow(Table table) {
        return table.addEmptyRow();
    }
}

package io.realm.exceptions;

/** Stand-in for Realm's RealmMigrationNeededException: a stored schema that needs a migration. */
public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String path, String message) {
        super(path + ": " + message);
    }
}

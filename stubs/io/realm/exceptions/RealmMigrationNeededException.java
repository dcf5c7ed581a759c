package io.realm.exceptions;

/** Stand-in for Realm's RealmMigrationNeededException: a stored schema that needs a migration. */
public class RealmMigrationNeededException extends RuntimeException {
    private final String mPath;

    public RealmMigrationNeededException(String path, String message) {
        super(message);
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}

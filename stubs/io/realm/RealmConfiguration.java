/*
 * Keeps path, schema version and migration; lacking a name setting, the builder always uses
 * default.realm in the app's files directory.
 */
package io.realm;

import java.io.File;

/** Stand-in for Realm's RealmConfiguration: the store's file, schema version and migration. */
public class RealmConfiguration {
    private final String mPath;
    private final long mSchemaVersion;
    private final RealmMigration mMigration;

    private RealmConfiguration(Builder builder) {
        mPath = builder.mPath;
        mSchemaVersion = builder.mSchemaVersion;
        mMigration = builder.mMigration;
    }

    public String getPath() {
        return mPath;
    }

    public long getSchemaVersion() {
        return mSchemaVersion;
    }

    public RealmMigration getMigration() {
        return mMigration;
    }

    public static class Builder {
        private final String mPath;
        private long mSchemaVersion = 0;
        private RealmMigration mMigration;

        public Builder() {
            mPath = new File(Realm.getApplicationContext().getFilesDir(), "default.realm").getAbsolutePath();
        }

        public Builder schemaVersion(long schemaVersion) {
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            mMigration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

/*
 * Keeps the store, path and per-thread object context; close only sets a flag, and checkIfValid
 * tests that flag but not the calling thread as Realm does.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.Closeable;
import java.util.List;

/** Stand-in for Realm's BaseRealm: what every Realm instance shares. */
public abstract class BaseRealm implements Closeable {
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    final RealmStore store;
    final long threadId = Thread.currentThread().getId();
    final RealmSchema schema = new RealmSchema(null);
    final SharedRealm sharedRealm;
    private boolean mClosed;

    BaseRealm(RealmStore store) {
        this.store = store;
        this.sharedRealm = new SharedRealm(store.configuration.getPath());
    }

    public String getPath() {
        return store.configuration.getPath();
    }

    void checkIfValid() {
        if (mClosed) throw new IllegalStateException("This Realm instance has already been closed.");
    }

    @Override
    public void close() {
        mClosed = true;
    }

    /** What a proxy reads when it is made: its Realm and row. */
    static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        BaseRealm getRealm() {
            return realm;
        }

        Row getRow() {
            return row;
        }

        ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        List<String> getExcludeFields() {
            return excludeFields;
        }
    }
}

/*
 * Keeps a model object's store, validity flag and row id; deleteFromRealm needs no open
 * transaction and addChangeListener no looper thread here, unlike Realm.
 */
package io.realm;

/**
 * Stand-in for Realm's RealmObject, the base of the model classes. A stored object is managed;
 * once deleted it is no longer valid.
 */
public abstract class RealmObject implements RealmModel {
    transient RealmStore mStore;
    transient boolean mValid = true;
    transient long mRowId;

    public RealmObject() {
        RealmStore.registerClass(getClass());
    }

    public final boolean isManaged() {
        return mStore != null;
    }

    public final boolean isValid() {
        return mValid;
    }

    public static boolean isValid(RealmModel object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).isValid();
    }

    public final void deleteFromRealm() {
        if (mStore == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (!mValid) throw new IllegalStateException("Object is no longer valid.");
        mStore.delete(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        if (mStore == null) throw new IllegalArgumentException("Only managed objects can have change listeners.");
        mStore.addListener(this, listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmObjectChangeListener<E> listener) {
        if (mStore != null) mStore.removeListener(this, listener);
    }
}

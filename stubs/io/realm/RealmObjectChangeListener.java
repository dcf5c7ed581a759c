package io.realm;

/** Stand-in for Realm's RealmObjectChangeListener: told on the main looper when an object changed. */
public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T t, ObjectChangeSet changeSet);
}

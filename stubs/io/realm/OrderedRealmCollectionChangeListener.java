package io.realm;

/** Stand-in for Realm's OrderedRealmCollectionChangeListener: told on the main looper when results changed. */
public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}

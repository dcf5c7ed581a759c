package io.realm;

/** Stand-in for Realm's RealmModel: marks a class whose objects Realm can store. */
public interface RealmModel {
}

package io.realm;

/** Stand-in for Realm's OrderedCollectionChangeSet; the stand-in passes none (null). */
public interface OrderedCollectionChangeSet {
}

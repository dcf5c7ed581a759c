package io.realm;

/** Stand-in for Realm's ObjectChangeSet; the stand-in passes none (null). */
public interface ObjectChangeSet {
}

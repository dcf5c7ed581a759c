/*
 * Contract for models that release outside resources before Realm deletion.
 */
package com.ixretra.link.models;

public interface LinkModel {
    void cleanup();
}

/*
 * Accessor pair for the nullable Boolean isConfigured field that DataStoreRealmProxy implements.
 */
package io.realm;

public interface DataStoreRealmProxyInterface
{
  Boolean realmGet$isConfigured();

  void realmSet$isConfigured(Boolean isConfigured);
}

package io.realm;

/**
 * Accessors the DataStore model and its proxy share. Null means the value is unset.
 */
public abstract interface DataStoreRealmProxyInterface
{
  public abstract Boolean realmGet$isConfigured();

  public abstract void realmSet$isConfigured(Boolean isConfigured);
}

/*
 * Maps the DataStore model's single nullable Boolean field, isConfigured, onto a Realm table named
 * class_DataStore and back. Static methods build or check the table schema, copy objects into a
 * Realm or out as unmanaged objects, import JSON, and bulk-insert rows through native table calls.
 * All of them address the column by the index held in DataStoreColumnInfo. Instance methods act on
 * one managed row. realm$injectObjectContext must fill proxyState and columnInfo from the thread's
 * BaseRealm.objectContext before any getter or setter runs. The setter behaves differently while
 * the object is still under construction.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ixretra.link.DataStore;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataStoreRealmProxy extends DataStore
  implements RealmObjectProxy, DataStoreRealmProxyInterface {
  /**
   * Built once when the class loads; describes the one column this proxy expects, a BOOLEAN named
   * isConfigured.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
  private static final List<String> FIELD_NAMES;
  /**
   * Column index lookup for this object's table; set together with proxyState in
   * realm$injectObjectContext and null until then.
   */
  private DataStoreColumnInfo columnInfo;
  /**
   * Holds the owning Realm, the backing Row and the construction flags; every accessor reads
   * through it, so it must be set before any accessor is used.
   */
  private ProxyState<DataStore> proxyState;

  /**
   * Relies on realm$injectObjectContext having already set proxyState; marking construction
   * finished switches realmSet$isConfigured from its construction-time path to ordinary row
   * writes.
   */
  DataStoreRealmProxy()
  {
    this.proxyState.setConstructionFinished();
  }

  /**
   * Creates a new managed row and copies the field across. The source is put in the cache before
   * the field is copied, so a later visit to the same source object returns this same managed
   * object instead of creating another row.
   */
  public static DataStore copy(Realm realm, DataStore store, boolean update, Map<RealmModel, RealmObjectProxy> cache)
  {
    RealmObjectProxy cachedObject = cache.get(store);
    if (cachedObject != null)
      return (DataStore)cachedObject;
    DataStore realmObject = (DataStore)realm.createObjectInternal(DataStore.class, false, Collections.<String>emptyList());
    cache.put(store, (RealmObjectProxy)realmObject);
    realmObject.realmSet$isConfigured(store.realmGet$isConfigured());
    return realmObject;
  }

  public static DataStore copyOrUpdate(Realm realm, DataStore store, boolean update, Map<RealmModel, RealmObjectProxy> cache)
  {
    if ((store instanceof RealmObjectProxy))
    {
      RealmObjectProxy proxy = (RealmObjectProxy)store;
      // Rejects objects whose Realm runs on another thread; a proxy with no Realm passes this
      // check.
      if ((proxy.realmGet$proxyState().getRealm$realm() != null) && (proxy.realmGet$proxyState().getRealm$realm().threadId != realm.threadId))
        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
    }
    if ((store instanceof RealmObjectProxy))
    {
      RealmObjectProxy proxy = (RealmObjectProxy)store;
      // An object already managed by a Realm at the same file path is returned as is, with no copy
      // made.
      if ((proxy.realmGet$proxyState().getRealm$realm() != null) && (proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        return store;
    }
    BaseRealm.objectContext.get();
    // Objects already copied earlier in this same operation reuse their copy, so shared references
    // stay shared.
    RealmObjectProxy cachedObject = cache.get(store);
    if (cachedObject != null)
      return (DataStore)cachedObject;
    return copy(realm, store, update, cache);
  }

  /**
   * Makes an unmanaged DataStore holding the same isConfigured value, or returns null past
   * maxDepth or for a null input. The cache keeps the shallowest depth at which each source was
   * copied. A source first met at depth 2 and later met at depth 1 is refilled, and its minDepth
   * drops to 1. A later visit at depth 3 just returns the cached copy.
   */
  public static DataStore createDetachedCopy(DataStore store, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache)
  {
    if ((currentDepth > maxDepth) || (store == null))
      return null;
    RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(store);
    DataStore unmanagedObject;
    if (cachedObject == null)
    {
      unmanagedObject = new DataStore();
      cache.put(store, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    }
    else
    {
      // Already copied at this depth or shallower
      if (currentDepth >= cachedObject.minDepth)
        return (DataStore)cachedObject.object;
      unmanagedObject = (DataStore)cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    // Runs both for a fresh copy and for a cached copy met again at a shallower depth.
    unmanagedObject.realmSet$isConfigured(store.realmGet$isConfigured());
    return unmanagedObject;
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo()
  {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("DataStore");
    // Declared BOOLEAN, the same type validateTable demands of an existing table.
    builder.addProperty("isConfigured", RealmFieldType.BOOLEAN, false, false, false);
    return builder.build();
  }

  /**
   * Creates a managed row first, then applies the JSON. A missing isConfigured key leaves the
   * row's value as created, and JSON null stores null. Any other value must read as a boolean, or
   * getBoolean throws JSONException.
   */
  public static DataStore createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
    throws JSONException
  {
    DataStore store = (DataStore)realm.createObjectInternal(DataStore.class, true, Collections.<String>emptyList());
    if (json.has("isConfigured"))
    {
      if (json.isNull("isConfigured"))
        store.realmSet$isConfigured(null);
      else
        store.realmSet$isConfigured((Boolean)json.getBoolean("isConfigured"));
    }
    return store;
  }

  /**
   * Reads one JSON object from the stream into an unmanaged DataStore, then copies it into the
   * Realm in one step. The reader must be positioned at the start of an object. Keys other than
   * isConfigured are skipped along with their values, and a JSON null stores null.
   */
  @TargetApi(11)
  public static DataStore createUsingJsonStream(Realm realm, JsonReader reader)
    throws IOException
  {
    DataStore store = new DataStore();
    reader.beginObject();
    while (reader.hasNext())
    {
      if (reader.nextName().equals("isConfigured"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          // The null token still has to be consumed so the reader moves on to the next name.
          reader.skipValue();
          store.realmSet$isConfigured(null);
        }
        else
        {
          store.realmSet$isConfigured((Boolean)reader.nextBoolean());
        }
      }
      else
        reader.skipValue();
    }
    reader.endObject();
    return (DataStore)realm.copyToRealm(store);
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo()
  {
    return expectedObjectSchemaInfo;
  }

  public static List<String> getFieldNames()
  {
    return FIELD_NAMES;
  }

  /**
   * Writes one object as a new row and returns its row index. An object already managed by this
   * same Realm file is not copied, and its existing index is returned instead. Otherwise each call
   * creates a fresh row, since validateTable rejects any primary key to match on.
   */
  public static long insert(Realm realm, DataStore store, Map<RealmModel, Long> cache)
  {
    if ((store instanceof RealmObjectProxy))
    {
      RealmObjectProxy proxy = (RealmObjectProxy)store;
      if ((proxy.realmGet$proxyState().getRealm$realm() != null) && (proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        return proxy.realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(DataStore.class);
    long tableNativePtr = table.getNativePtr();
    DataStoreColumnInfo columnInfo = (DataStoreColumnInfo)realm.schema.getColumnInfo(DataStore.class);
    long rowIndex = OsObject.createRow(table);
    // Records the source-to-row mapping, which the batch inserts check in order to skip objects
    // already written.
    cache.put(store, Long.valueOf(rowIndex));
    Boolean isConfigured = store.realmGet$isConfigured();
    // A null value is not written, so the new row keeps whatever a fresh row holds; insertOrUpdate
    // writes null explicitly instead.
    if (isConfigured != null)
      Table.nativeSetBoolean(tableNativePtr, columnInfo.isConfiguredIndex, rowIndex, isConfigured.booleanValue(), false);
    return rowIndex;
  }

  /**
   * Batch form of insert, using one table lookup and one column index for all objects. Objects
   * already in the cache are skipped. Objects already managed by this Realm file are only recorded
   * with their existing index. Every other object gets a new row.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache)
  {
    Table table = realm.getTable(DataStore.class);
    long tableNativePtr = table.getNativePtr();
    DataStoreColumnInfo columnInfo = (DataStoreColumnInfo)realm.schema.getColumnInfo(DataStore.class);
    while (objects.hasNext())
    {
      DataStoreRealmProxyInterface object = (DataStoreRealmProxyInterface)objects.next();
      if (cache.containsKey(object))
        continue;
      if ((object instanceof RealmObjectProxy))
      {
        RealmObjectProxy proxy = (RealmObjectProxy)object;
        if ((proxy.realmGet$proxyState().getRealm$realm() != null) && (proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        {
          ((Map)cache).put(object, Long.valueOf(proxy.realmGet$proxyState().getRow$realm().getIndex()));
          continue;
        }
      }
      long rowIndex = OsObject.createRow(table);
      ((Map)cache).put(object, Long.valueOf(rowIndex));
      Boolean isConfigured = object.realmGet$isConfigured();
      if (isConfigured != null)
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isConfiguredIndex, rowIndex, isConfigured.booleanValue(), false);
    }
  }

  /**
   * Same as insert, except that a null isConfigured is written as an explicit null, so the stored
   * cell always mirrors the object.
   */
  public static long insertOrUpdate(Realm realm, DataStore store, Map<RealmModel, Long> cache)
  {
    if ((store instanceof RealmObjectProxy))
    {
      RealmObjectProxy proxy = (RealmObjectProxy)store;
      if ((proxy.realmGet$proxyState().getRealm$realm() != null) && (proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        return proxy.realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(DataStore.class);
    long tableNativePtr = table.getNativePtr();
    DataStoreColumnInfo columnInfo = (DataStoreColumnInfo)realm.schema.getColumnInfo(DataStore.class);
    long rowIndex = OsObject.createRow(table);
    cache.put(store, Long.valueOf(rowIndex));
    Boolean isConfigured = store.realmGet$isConfigured();
    if (isConfigured != null)
      Table.nativeSetBoolean(tableNativePtr, columnInfo.isConfiguredIndex, rowIndex, isConfigured.booleanValue(), false);
    else
      Table.nativeSetNull(tableNativePtr, columnInfo.isConfiguredIndex, rowIndex, false);
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate; skipping and caching work as in the batch insert, and nulls are
   * written explicitly.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache)
  {
    Table table = realm.getTable(DataStore.class);
    long tableNativePtr = table.getNativePtr();
    DataStoreColumnInfo columnInfo = (DataStoreColumnInfo)realm.schema.getColumnInfo(DataStore.class);
    while (objects.hasNext())
    {
      DataStoreRealmProxyInterface object = (DataStoreRealmProxyInterface)objects.next();
      if (cache.containsKey(object))
        continue;
      if ((object instanceof RealmObjectProxy))
      {
        RealmObjectProxy proxy = (RealmObjectProxy)object;
        if ((proxy.realmGet$proxyState().getRealm$realm() != null) && (proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        {
          ((Map)cache).put(object, Long.valueOf(proxy.realmGet$proxyState().getRow$realm().getIndex()));
          continue;
        }
      }
      long rowIndex = OsObject.createRow(table);
      ((Map)cache).put(object, Long.valueOf(rowIndex));
      Boolean isConfigured = object.realmGet$isConfigured();
      if (isConfigured != null)
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isConfiguredIndex, rowIndex, isConfigured.booleanValue(), false);
      else
        Table.nativeSetNull(tableNativePtr, columnInfo.isConfiguredIndex, rowIndex, false);
    }
  }

  public static String getTableName()
  {
    // The class_ prefix matches the literal validateTable looks up.
    return "class_DataStore";
  }

  /**
   * Checks that an existing table matches this model and returns its column indices, throwing
   * RealmMigrationNeededException on any mismatch. Exactly one column is expected. With two
   * columns, the extra one is only logged when allowExtraColumns is true, and it throws otherwise.
   * Zero columns always throws. The table must also have no primary key, and isConfigured must
   * exist, be BOOLEAN and be nullable.
   */
  public static DataStoreColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns)
  {
    if (!sharedRealm.hasTable("class_DataStore"))
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'DataStore' class is missing from the schema for this Realm.");
    Table table = sharedRealm.getTable("class_DataStore");
    long columnCount = table.getColumnCount();
    if (columnCount != 1L)
    {
      if (columnCount < 1L)
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 1 but was " + columnCount);
      if (allowExtraColumns)
        RealmLog.debug("Field count is more than expected - expected 1 but was %1$d", new Object[] { Long.valueOf(columnCount) });
      else
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 1 but was " + columnCount);
    }
    // Name-to-type map of every column, so the checks below work by name rather than by position.
    HashMap<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
    for (long i = 0L; i < columnCount; i += 1L)
      columnTypes.put(table.getColumnName(i), table.getColumnType(i));
    // Built before the checks because the nullability check needs the resolved column index.
    DataStoreColumnInfo columnInfo = new DataStoreColumnInfo(sharedRealm, table);
    if (table.hasPrimaryKey())
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
    if (!columnTypes.containsKey("isConfigured"))
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'isConfigured' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    if (columnTypes.get("isConfigured") != RealmFieldType.BOOLEAN)
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Boolean' for field 'isConfigured' in existing Realm file.");
    if (!table.isColumnNullable(columnInfo.isConfiguredIndex))
      throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'isConfigured' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'isConfigured' or migrate using RealmObjectSchema.setNullable().");
    return columnInfo;
  }

  /**
   * Two proxies are equal when they point to the same row: same Realm file path, same table name
   * and same row index. Only exact DataStoreRealmProxy instances can match here, so an unmanaged
   * DataStore is never equal under this method.
   */
  public boolean equals(Object o)
  {
    if (this == o)
      return true;
    if ((o == null) || (DataStoreRealmProxy.class != o.getClass()))
      return false;
    DataStoreRealmProxy other = (DataStoreRealmProxy)o;
    String path = this.proxyState.getRealm$realm().getPath();
    String otherPath = other.proxyState.getRealm$realm().getPath();
    if (path != null ? !path.equals(otherPath) : otherPath != null)
      return false;
    String tableName = this.proxyState.getRow$realm().getTable().getName();
    String otherTableName = other.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
      return false;
    return this.proxyState.getRow$realm().getIndex() == other.proxyState.getRow$realm().getIndex();
  }

  /**
   * Combines the same three values that equals compares, so equal proxies hash alike. For row
   * index 5 the result is ((pathHash + 527) * 31 + tableNameHash) * 31 + 5. The index term folds
   * the high 32 bits into the low ones before the cast.
   */
  public int hashCode()
  {
    String path = this.proxyState.getRealm$realm().getPath();
    String tableName = this.proxyState.getRow$realm().getTable().getName();
    long index = this.proxyState.getRow$realm().getIndex();
    int pathHash = path != null ? path.hashCode() : 0;
    int tableNameHash = tableName != null ? tableName.hashCode() : 0;
    return ((pathHash + 527) * 31 + tableNameHash) * 31 + (int)(index ^ index >>> 32);
  }

  /**
   * Runs once per instance: a proxyState that is already set makes later calls return early. It
   * copies the realm, row, column info, default-value flag and excluded fields from whatever the
   * thread-local context currently holds.
   */
  public void realm$injectObjectContext()
  {
    if (this.proxyState != null)
      return;
    BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
    this.columnInfo = ((DataStoreColumnInfo)context.getColumnInfo());
    this.proxyState = new ProxyState<DataStore>(this);
    this.proxyState.setRealm$realm(context.getRealm());
    this.proxyState.setRow$realm(context.getRow());
    this.proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    this.proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  public Boolean realmGet$isConfigured()
  {
    // Fails fast if the owning Realm is no longer usable, before the row is touched.
    this.proxyState.getRealm$realm().checkIfValid();
    // A null cell maps to a null Boolean, not to false.
    if (this.proxyState.getRow$realm().isNull(this.columnInfo.isConfiguredIndex))
      return null;
    return Boolean.valueOf(this.proxyState.getRow$realm().getBoolean(this.columnInfo.isConfiguredIndex));
  }

  public ProxyState<?> realmGet$proxyState()
  {
    return this.proxyState;
  }

  /**
   * While the object is under construction, writes go straight to the table, and only when default
   * values are accepted; otherwise they are dropped. After construction the Realm is checked, and
   * the value or null is written through the row.
   */
  public void realmSet$isConfigured(Boolean value)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm())
        return;
      Row row = this.proxyState.getRow$realm();
      if (value == null)
      {
        // Written through the Table with a trailing true flag, unlike the Row setters used after
        // construction.
        row.getTable().setNull(this.columnInfo.isConfiguredIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setBoolean(this.columnInfo.isConfiguredIndex, row.getIndex(), value.booleanValue(), true);
      return;
    }
    this.proxyState.getRealm$realm().checkIfValid();
    if (value == null)
    {
      this.proxyState.getRow$realm().setNull(this.columnInfo.isConfiguredIndex);
      return;
    }
    this.proxyState.getRow$realm().setBoolean(this.columnInfo.isConfiguredIndex, value.booleanValue());
  }

  public String toString()
  {
    // An object that is not valid prints as Invalid object rather than reading its row.
    if (!RealmObject.isValid(this))
      return "Invalid object";
    StringBuilder stringBuilder = new StringBuilder("DataStore = proxy[");
    stringBuilder.append("{isConfigured:");
    // Renders, for example, DataStore = proxy[{isConfigured:true}], or isConfigured:null for a
    // null cell.
    stringBuilder.append(realmGet$isConfigured() != null ? (Object)realmGet$isConfigured() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  static
  {
    // Backs getFieldNames; the unmodifiable wrapper stops callers from changing the shared list.
    ArrayList<String> fieldNames = new ArrayList<String>();
    fieldNames.add("isConfigured");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * Caches the column index of isConfigured for one table, so accessors need not look it up by
   * name.
   */
  static final class DataStoreColumnInfo extends ColumnInfo
  {
    long isConfiguredIndex;

    DataStoreColumnInfo(SharedRealm sharedRealm, Table table)
    {
      // Sized for the details of exactly one column.
      super(1);
      this.isConfiguredIndex = addColumnDetails(table, "isConfigured", RealmFieldType.BOOLEAN);
    }

    /**
     * Copy constructor used by copy(boolean); the subclass copy carries across the index, which
     * the base class does not know about.
     */
    DataStoreColumnInfo(ColumnInfo src, boolean mutable)
    {
      super(src, mutable);
      copy(src, this);
    }

    protected final ColumnInfo copy(boolean mutable)
    {
      return new DataStoreColumnInfo(this, mutable);
    }

    /**
     * Both arguments must be DataStoreColumnInfo, or the casts throw ClassCastException.
     */
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst)
    {
      DataStoreColumnInfo src = (DataStoreColumnInfo)rawSrc;
      DataStoreColumnInfo dst = (DataStoreColumnInfo)rawDst;
      dst.isConfiguredIndex = src.isConfiguredIndex;
    }
  }
}

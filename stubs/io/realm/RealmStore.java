/*
 * Shares one in-memory store among every Realm opened on the same path. Model classes are found by
 * reflection, and manage adopts objects into per-class tables, giving each a row id. On each
 * commit the store writes JSON, refreshes its tracked results and compares text signatures to
 * decide which listeners to tell.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Realm's storage engine (Realm's runtime is served only with native code for Android
 * devices). One store per configuration: the managed objects are the model instances themselves,
 * kept in memory by class and written as JSON to the configured file after each commit, with the
 * schema version; an older file runs the configured migration when it is loaded. After each commit
 * the live results are run again, and the change listeners of results and objects whose content
 * changed are told on the main looper. A cancelled transaction puts back what the objects held when
 * it began.
 */
final class RealmStore {
    private static RealmStore sCurrent;
    private static final Set<Class<?>> sModelClasses = new HashSet<>();

    final RealmConfiguration configuration;
    private final Map<Class<?>, List<RealmObject>> mTables = new LinkedHashMap<>();
    private final List<WeakReference<RealmResults<?>>> mLiveResults = new ArrayList<>();
    private final List<Listener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private long mNextRowId = 1;
    private int mTransactionDepth = 0;
    /** The stored objects by row, and what each held, when the outermost transaction began. */
    private Map<Long, RealmObject> mSnapshotRows;
    private Map<Long, JSONObject> mSnapshot;

    private static final class Listener {
        final Object target;
        final Object listener;
        String signature;

        Listener(Object target, Object listener, String signature) {
            this.target = target;
            this.listener = listener;
            this.signature = signature;
        }
    }

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    static synchronized RealmStore forConfiguration(RealmConfiguration configuration) {
        // Realm keeps each opened configuration apart; here only the most recently opened path is
        // held, so asking for another path loads a new store from its file and drops the old one.
        if (sCurrent == null || !sCurrent.configuration.getPath().equals(configuration.getPath())) {
            RealmStore store = new RealmStore(configuration);
            store.load();
            sCurrent = store;
        }
        return sCurrent;
    }

    // ----- model classes and their fields

    static synchronized void registerClass(Class<?> clazz) {
        while (clazz != null && clazz != RealmObject.class && RealmObject.class.isAssignableFrom(clazz)) {
            sModelClasses.add(clazz);
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * The model class with this simple name: one seen already, or else one in the app's package or
     * below it, as Realm's default module holds every model class of the app.
     */
    static synchronized Class<?> classForName(String simpleName) {
        for (Class<?> clazz : sModelClasses) {
            if (clazz.getSimpleName().equals(simpleName)) return clazz;
        }
        String root = Realm.getApplicationContext().getPackageName().replace('.', '/');
        try {
            Enumeration<URL> urls = RealmStore.class.getClassLoader().getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (!"file".equals(url.getProtocol())) continue;
                Class<?> found = findClass(new File(url.toURI()), root.replace('/', '.'), simpleName);
                if (found != null) return found;
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static Class<?> findClass(File directory, String packageName, String simpleName) {
        File[] files = directory.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            Class<?> found = null;
            if (files[i].isDirectory()) {
                found = findClass(files[i], packageName + "." + files[i].getName(), simpleName);
            } else if (files[i].getName().equals(simpleName + ".class")) {
                try {
                    found = Class.forName(packageName + "." + simpleName);
                } catch (ClassNotFoundException ignored) {
                }
            }
            if (found != null && RealmObject.class.isAssignableFrom(found)) {
                registerClass(found);
                return found;
            }
        }
        return null;
    }

    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Fields marked with Realm's @Ignore are not skipped here, unlike Realm, which
                // does not persist them.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(LinkingObjects.class)) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' not found in " + clazz.getSimpleName());
    }

    static String primaryKeyName(Class<?> clazz) {
        for (Field field : persistedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field.getName();
        }
        return null;
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> elementClass(Field field) {
        return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
    }

    // ----- reading

    synchronized List<RealmObject> all(Class<?> clazz) {
        List<RealmObject> result = new ArrayList<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : mTables.entrySet()) {
            if (clazz.isAssignableFrom(table.getKey())) result.addAll(table.getValue());
        }
        return result;
    }

    synchronized void track(RealmResults<?> results) {
        mLiveResults.add(new WeakReference<RealmResults<?>>(results));
    }

    // ----- writing

    synchronized void beginTransaction() {
        // Realm throws IllegalStateException when a transaction begins inside another; this stub
        // nests them and takes its snapshot only at the outermost begin.
        if (mTransactionDepth++ > 0) return;
        try {
            mSnapshotRows = new LinkedHashMap<>();
            mSnapshot = new HashMap<>();
            for (List<RealmObject> table : mTables.values()) {
                for (RealmObject object : table) {
                    mSnapshotRows.put(object.mRowId, object);
                    mSnapshot.put(object.mRowId, toJson(object));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the whole transaction and puts every object back as it was when it began. */
    synchronized void cancelTransaction() {
        mTransactionDepth = 0;
        for (List<RealmObject> table : mTables.values()) {
            for (RealmObject object : table) object.mValid = false;
        }
        mTables.clear();
        for (RealmObject object : mSnapshotRows.values()) adopt(object);
        try {
            for (RealmObject object : mSnapshotRows.values()) fromJson(object, mSnapshot.get(object.mRowId), mSnapshotRows);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        refreshAndNotify();
    }

    synchronized void commitTransaction() {
        // Realm throws when committing with no open transaction; here the depth stays at zero, and
        // the store is still saved and its listeners are told.
        if (mTransactionDepth > 0) mTransactionDepth--;
        if (mTransactionDepth > 0) return;
        save();
        refreshAndNotify();
    }

    /** Makes an object managed: an unmanaged one with a stored primary key updates that object. */
    synchronized <E extends RealmModel> E manage(E model) {
        return manage(model, new IdentityHashMap<Object, RealmObject>());
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E manage(E model, IdentityHashMap<Object, RealmObject> done) {
        RealmObject object = (RealmObject) model;
        if (object.mStore == this || done.containsKey(object)) {
            return (E) (done.containsKey(object) ? done.get(object) : object);
        }
        registerClass(object.getClass());
        RealmObject target = findByPrimaryKeyOf(object);
        // Realm's copyToRealm returns a managed copy and leaves its argument unmanaged; here the
        // argument itself is adopted and returned when no stored object shares its primary key.
        if (target == null) {
            target = object;
            adopt(object);
        }
        done.put(object, target);
        for (Field field : persistedFields(object.getClass())) {
            Object value = get(object, field);
            if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<RealmModel> list = new RealmList<>();
                if (value != null) {
                    for (Object element : new ArrayList<>((List<?>) value)) list.addUnmanaged(manage((RealmModel) element, done));
                }
                list.mStore = this;
                set(target, field, list);
            } else if (value instanceof RealmObject) {
                set(target, field, manage((RealmModel) value, done));
            } else if (target != object) {
                set(target, field, value);
            }
        }
        return (E) target;
    }

    private void adopt(RealmObject object) {
        object.mStore = this;
        object.mValid = true;
        if (object.mRowId == 0) object.mRowId = mNextRowId++;
        mNextRowId = Math.max(mNextRowId, object.mRowId + 1);
        List<RealmObject> table = mTables.get(object.getClass());
        if (table == null) {
            table = new ArrayList<>();
            mTables.put(object.getClass(), table);
        }
        table.add(object);
        for (Class<?> c = object.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                LinkingObjects linking = field.getAnnotation(LinkingObjects.class);
                if (linking == null) continue;
                field.setAccessible(true);
                set(object, field, new RealmResults<>(this, elementClass(field)).linkedTo(linking.value(), object));
            }
        }
    }

    private RealmObject findByPrimaryKeyOf(RealmObject object) {
        String key = primaryKeyName(object.getClass());
        if (key == null) return null;
        Object value = get(object, field(object.getClass(), key));
        for (RealmObject stored : all(object.getClass())) {
            Object storedValue = get(stored, field(stored.getClass(), key));
            if (storedValue != null && storedValue.equals(value)) return stored;
        }
        return null;
    }

    /** Removes the object, and every link to it from the other stored objects. */
    synchronized void delete(RealmObject object) {
        // Deleting needs no open transaction here, whereas Realm throws IllegalStateException
        // outside one.
        List<RealmObject> table = mTables.get(object.getClass());
        if (table != null) table.remove(object);
        object.mValid = false;
        for (List<RealmObject> others : mTables.values()) {
            for (RealmObject other : others) {
                for (Field field : persistedFields(other.getClass())) {
                    Object value = get(other, field);
                    if (value == object) {
                        set(other, field, null);
                    } else if (value instanceof RealmList) {
                        Iterator<?> iterator = ((RealmList<?>) value).iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next() == object) iterator.remove();
                        }
                    }
                }
            }
        }
    }

    // ----- listeners

    synchronized void addListener(Object target, Object listener) {
        mListeners.add(new Listener(target, listener, signature(target)));
    }

    synchronized void removeListener(Object target, Object listener) {
        Iterator<Listener> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            Listener entry = iterator.next();
            if (entry.target == target && entry.listener == listener) iterator.remove();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void refreshAndNotify() {
        Iterator<WeakReference<RealmResults<?>>> iterator = mLiveResults.iterator();
        while (iterator.hasNext()) {
            RealmResults<?> results = iterator.next().get();
            if (results == null) iterator.remove();
            else results.refresh();
        }
        for (final Listener entry : new ArrayList<>(mListeners)) {
            if (entry.target instanceof RealmObject && !((RealmObject) entry.target).isValid()) continue;
            String signature = signature(entry.target);
            if (signature.equals(entry.signature)) continue;
            entry.signature = signature;
            // Realm delivers each notification on the looper thread that added the listener; this
            // stub always posts to the main looper.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (RealmStore.this) {
                        if (!mListeners.contains(entry)) return;
                    }
                    if (entry.listener instanceof RealmObjectChangeListener) {
                        ((RealmObjectChangeListener) entry.listener).onChange((RealmModel) entry.target, null);
                    } else {
                        ((OrderedRealmCollectionChangeListener) entry.listener).onChange(entry.target, null);
                    }
                }
            });
        }
    }

    /** The content of an object (with the objects it links to) or of a result list, as text. */
    private String signature(Object target) {
        StringBuilder builder = new StringBuilder();
        Set<Object> seen = java.util.Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        if (target instanceof RealmResults) {
            for (Object element : (RealmResults<?>) target) appendSignature(builder, (RealmObject) element, seen);
        } else {
            appendSignature(builder, (RealmObject) target, seen);
        }
        return builder.toString();
    }

    private void appendSignature(StringBuilder builder, RealmObject object, Set<Object> seen) {
        builder.append('{').append(object.mRowId);
        if (!seen.add(object)) {
            builder.append('}');
            return;
        }
        for (Field field : persistedFields(object.getClass())) {
            Object value = get(object, field);
            builder.append(',').append(field.getName()).append('=');
            if (value instanceof RealmObject) {
                appendSignature(builder, (RealmObject) value, seen);
            } else if (value instanceof RealmList) {
                for (Object element : (RealmList<?>) value) appendSignature(builder, (RealmObject) element, seen);
            } else {
                builder.append(value instanceof Date ? ((Date) value).getTime() : value);
            }
        }
        builder.append('}');
    }

    // ----- the file

    private void save() {
        try {
            JSONObject objects = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> table : mTables.entrySet()) {
                JSONArray rows = new JSONArray();
                for (RealmObject object : table.getValue()) rows.put(toJson(object));
                objects.put(table.getKey().getName(), rows);
            }
            JSONObject root = new JSONObject()
                    .put("schemaVersion", configuration.getSchemaVersion())
                    .put("objects", objects);
            File file = new File(configuration.getPath());
            file.getParentFile().mkdirs();
            // The file holds JSON, not Realm's own file format, so Realm itself cannot open it.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not write " + configuration.getPath(), e);
        }
    }

    private static JSONObject toJson(RealmObject object) throws JSONException {
        JSONObject json = new JSONObject().put("$row", object.mRowId);
        for (Field field : persistedFields(object.getClass())) {
            Object value = get(object, field);
            if (value == null) {
                json.put(field.getName(), JSONObject.NULL);
            } else if (value instanceof RealmObject) {
                json.put(field.getName(), ((RealmObject) value).mRowId);
            } else if (value instanceof RealmList) {
                JSONArray rows = new JSONArray();
                for (Object element : (RealmList<?>) value) rows.put(((RealmObject) element).mRowId);
                json.put(field.getName(), rows);
            } else if (value instanceof Date) {
                json.put(field.getName(), ((Date) value).getTime());
            } else {
                json.put(field.getName(), value);
            }
        }
        return json;
    }

    private void load() {
        File file = new File(configuration.getPath());
        if (!file.exists()) return;
        try {
            byte[] bytes;
            try (FileInputStream in = new FileInputStream(file)) {
                bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
            }
            JSONObject root = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            long version = root.getLong("schemaVersion");
            JSONObject objects = root.getJSONObject("objects");
            // A file whose schema version is newer than the configuration's is loaded as it is
            // here, whereas Realm refuses it with IllegalArgumentException.
            if (version < configuration.getSchemaVersion()) {
                if (configuration.getMigration() == null) {
                    throw new RealmMigrationNeededException(configuration.getPath(), "Migration is required from version " + version);
                }
                configuration.getMigration().migrate(new DynamicRealm(new RealmSchema(objects)), version, configuration.getSchemaVersion());
            }
            Map<Long, RealmObject> rows = new HashMap<>();
            Map<RealmObject, JSONObject> sources = new IdentityHashMap<>();
            Iterator<String> names = objects.keys();
            while (names.hasNext()) {
                String name = names.next();
                Class<?> clazz = Class.forName(name);
                registerClass(clazz);
                JSONArray array = objects.getJSONArray(name);
                for (int i = 0; i < array.length(); i++) {
                    RealmObject object = (RealmObject) clazz.getDeclaredConstructor().newInstance();
                    object.mRowId = array.getJSONObject(i).getLong("$row");
                    rows.put(object.mRowId, object);
                    sources.put(object, array.getJSONObject(i));
                    adopt(object);
                }
            }
            for (Map.Entry<RealmObject, JSONObject> entry : sources.entrySet()) fromJson(entry.getKey(), entry.getValue(), rows);
            if (version < configuration.getSchemaVersion()) save();
        } catch (RealmMigrationNeededException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Could not read " + configuration.getPath(), e);
        }
    }

    private void fromJson(RealmObject object, JSONObject json, Map<Long, RealmObject> rows) throws JSONException {
        for (Field field : persistedFields(object.getClass())) {
            if (!json.has(field.getName())) continue;
            Object value = json.get(field.getName());
            Class<?> type = field.getType();
            if (value == JSONObject.NULL) {
                if (!type.isPrimitive()) set(object, field, RealmList.class.isAssignableFrom(type) ? managedList(null, rows) : null);
            } else if (RealmList.class.isAssignableFrom(type)) {
                set(object, field, managedList((JSONArray) value, rows));
            } else if (RealmObject.class.isAssignableFrom(type)) {
                set(object, field, rows.get(((Number) value).longValue()));
            } else if (type == Date.class) {
                set(object, field, new Date(((Number) value).longValue()));
            } else if (type == int.class || type == Integer.class) {
                set(object, field, ((Number) value).intValue());
            } else if (type == long.class || type == Long.class) {
                set(object, field, ((Number) value).longValue());
            } else if (type == double.class || type == Double.class) {
                set(object, field, ((Number) value).doubleValue());
            } else if (type == float.class || type == Float.class) {
                set(object, field, ((Number) value).floatValue());
            } else {
                set(object, field, value);
            }
        }
    }

    private RealmList<RealmModel> managedList(JSONArray rowIds, Map<Long, RealmObject> rows) throws JSONException {
        RealmList<RealmModel> list = new RealmList<>();
        for (int i = 0; rowIds != null && i < rowIds.length(); i++) list.addUnmanaged(rows.get(rowIds.getLong(i)));
        list.mStore = this;
        return list;
    }
}

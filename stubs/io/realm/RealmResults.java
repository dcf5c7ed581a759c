/*
 * Runs the query over every stored object of the class and its subclasses, keeping a list that the
 * store refreshes after each commit. A @LinkingObjects result instead filters again on every read.
 * Only equality conditions and the two-field sort exist here.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults: the objects of one class that match a query, in the query's
 * order, run again after each commit (or the objects whose list field links to one object, for
 * {@code @LinkingObjects}).
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final RealmStore mStore;
    private final Class<?> mClass;
    private final List<Object[]> mConditions = new ArrayList<>();
    private final List<Object[]> mSorts = new ArrayList<>();
    private String mLinkField;
    private Object mLinkTarget;
    private List<E> mSnapshot = new ArrayList<>();

    RealmResults(RealmStore store, Class<?> clazz) {
        mStore = store;
        mClass = clazz;
    }

    RealmResults<E> where(List<Object[]> conditions) {
        mConditions.addAll(conditions);
        return track();
    }

    RealmResults<E> linkedTo(String field, Object target) {
        mLinkField = field;
        mLinkTarget = target;
        return track();
    }

    private RealmResults<E> track() {
        refresh();
        mStore.track(this);
        return this;
    }

    @SuppressWarnings("unchecked")
    synchronized void refresh() {
        List<E> result = new ArrayList<>();
        for (RealmObject object : mStore.all(mClass)) {
            if (matches(object)) result.add((E) object);
        }
        for (int i = mSorts.size() - 1; i >= 0; i--) {
            final Field field = RealmStore.field(mClass, (String) mSorts.get(i)[0]);
            final int direction = mSorts.get(i)[1] == Sort.DESCENDING ? -1 : 1;
            Collections.sort(result, new Comparator<E>() {
                @Override
                public int compare(E left, E right) {
                    return direction * compareValues(RealmStore.get(left, field), RealmStore.get(right, field));
                }
            });
        }
        mSnapshot = result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object left, Object right) {
        if (left == null || right == null) return left == null ? (right == null ? 0 : -1) : 1;
        return ((Comparable) left).compareTo(right);
    }

    private boolean matches(RealmObject object) {
        if (mLinkField != null) {
            for (Object element : (List<?>) RealmStore.get(object, RealmStore.field(object.getClass(), mLinkField))) {
                if (element == mLinkTarget) return true;
            }
            return false;
        }
        for (Object[] condition : mConditions) {
            Object value = RealmStore.get(object, RealmStore.field(object.getClass(), (String) condition[0]));
            Object expected = condition[1];
            if (value instanceof Date) value = ((Date) value).getTime();
            if (expected instanceof Date) expected = ((Date) expected).getTime();
            if (value instanceof Number && expected instanceof Number) {
                if (((Number) value).doubleValue() != ((Number) expected).doubleValue()) return false;
            } else if (value == null ? expected != null : !value.equals(expected)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only this two-field form of sort exists here, unlike Realm, which also sorts on one field or
     * on arrays of fields; each call gives a new tracked result carrying this result's conditions
     * and link.
     */
    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        RealmResults<E> sorted = new RealmResults<>(mStore, mClass);
        sorted.mConditions.addAll(mConditions);
        sorted.mLinkField = mLinkField;
        sorted.mLinkTarget = mLinkTarget;
        sorted.mSorts.add(new Object[] {fieldName1, sortOrder1});
        sorted.mSorts.add(new Object[] {fieldName2, sortOrder2});
        return sorted.track();
    }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        mStore.addListener(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        mStore.removeListener(this, listener);
    }

    /** Linking objects follow their links at once, as Realm keeps them within a transaction too. */
    private List<E> snapshot() {
        if (mLinkField != null) refresh();
        return mSnapshot;
    }

    @Override
    public synchronized E get(int index) {
        return snapshot().get(index);
    }

    @Override
    public synchronized int size() {
        return snapshot().size();
    }
}

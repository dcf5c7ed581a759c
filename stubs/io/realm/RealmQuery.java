/*
 * Collects equality conditions and, in findAll, runs them over the store at once, so every result
 * is ready when returned.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm's RealmQuery: equality conditions on fields of one model class. */
public class RealmQuery<E extends RealmModel> {
    private final RealmStore mStore;
    private final Class<E> mClass;
    private final List<Object[]> mConditions = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        mStore = store;
        mClass = clazz;
        RealmStore.registerClass(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        RealmStore.field(mClass, fieldName);
        mConditions.add(new Object[] {fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(mStore, mClass).where(mConditions);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}

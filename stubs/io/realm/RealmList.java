package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's RealmList. Once its owner is stored, an object added to it is stored too
 * (an unmanaged one with a stored primary key stands for that stored object).
 */
public class RealmList<E extends RealmModel> extends ArrayList<E> {
    RealmStore mStore;

    public RealmList() {
    }

    void addUnmanaged(E element) {
        super.add(element);
    }

    /**
     * No write-transaction check here, unlike Realm.
     */
    @Override
    public boolean add(E element) {
        return super.add(mStore != null ? mStore.manage(element) : element);
    }

    @Override
    public void add(int index, E element) {
        super.add(index, mStore != null ? mStore.manage(element) : element);
    }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(0);
    }
}

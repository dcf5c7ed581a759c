/*
 * Holds one possibly null value; it is present exactly when that value is non-null, and get
 * returns it even when null.
 */
package com.ixretra.navicosdk.utilities;

//Slimmed down version of java.util.Optional
public class Optional<T> {

    private T value;

    private Optional() {
        this.value = null;
    }

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> empty() {
        return new Optional<T>();
    }

    /**
     * A null value gives the same state as empty().
     */
    public static <T> Optional<T> ofNullable(T value) {
        Optional<T> optional = new Optional<>();
        optional.value = value;
        return optional;
    }

    public T get() {
        return this.value;
    }

    public Boolean isPresent() {
        return value != null;
    }
}

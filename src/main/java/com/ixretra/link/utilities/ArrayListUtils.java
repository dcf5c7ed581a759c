/*
 * Returns a new list holding the same element references in the same order; the elements
 * themselves are not copied.
 */
package com.ixretra.link.utilities;

import java.util.ArrayList;

public class ArrayListUtils
{
    public static <T> ArrayList<T> deepCopy(ArrayList<T> source)
    {
        ArrayList<T> result = new ArrayList<>();
        result.addAll(source);
        return result;
    }
}

// Stand-in for XUtil's CollectionUtils (com.xuexiang:xutil): index of a value in an array.
package com.xuexiang.xutil.common;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** Index of the first element equal to value, or -1. */
    public static int arrayIndexOf(Object[] array, Object value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}

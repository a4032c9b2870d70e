package com.alleFen.utils;

import java.util.Collection;

public class ListUtil {

    /**
     * True when the list is neither null nor empty.
     */
    public static boolean notEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}

package com.braverio.wjyunchu.zb.util;

import java.util.Collection;

public class ListUtil {
    /**
     * True when the list exists and holds at least one element.
     */
    public static boolean notEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}

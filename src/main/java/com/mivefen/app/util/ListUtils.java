/*
 * Reports whether a list is non-null and holds at least one element.
 */
package com.mivefen.app.util;

import java.util.List;

public class ListUtils {

    public static boolean isNotEmpty(List list) {
        return null != list && list.size() > 0;
    }
}

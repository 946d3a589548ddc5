/*
 * Holds one LinkedHashMap, so iteration follows insertion order.
 */
package com.microsoft.clarity.comparators;

import java.util.LinkedHashMap;

public final class MapHolder {
    public final LinkedHashMap entries = new LinkedHashMap();
}

/*
 * Copies a map's entries into a new map whose iteration order follows their values by the
 * comparator.
 */
package com.lorlator.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Map helpers. */
public final class MapUtil {

    private MapUtil() {
    }

    /** The entries in the order of their values by the comparator. */
    public static <K, V> Map<K, V> sort(final Map<K, V> map, final Comparator<? super V> comparator) {
        final List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
        // List.sort is stable, so entries with equal values keep the source map's order.
        entries.sort(Map.Entry.comparingByValue(comparator));
        // A LinkedHashMap keeps insertion order, which is how callers see the sorted order; the
        // input map is not changed.
        final Map<K, V> sorted = new LinkedHashMap<K, V>();
        for (final Map.Entry<K, V> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }
}

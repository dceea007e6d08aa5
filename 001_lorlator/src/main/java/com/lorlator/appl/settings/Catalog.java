package com.lorlator.appl.settings;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A catalog of the settings: its entries, each a key with a value, in the order they were put.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public final class Catalog<K, V> {

  private final Map<K, V> entries;

  public Catalog(final Map<K, V> entries) {
    this.entries = Collections.unmodifiableMap(new LinkedHashMap<K, V>(entries));
  }

  public Set<K> getKeys() {
    return entries.keySet();
  }

  public Map<K, V> asMap() {
    return entries;
  }

  /** The same as {@link #asMap()}, under the name that the reports call it by. */
  public Map<K, V> getLabels() {
    return asMap();
  }
}

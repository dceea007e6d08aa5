/*
 * Checks that ListMultimapAdapter writes a multimap as a JSON object of arrays and reads it back
 * to an equal multimap.
 */
package com.lorlator.util;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.junit.Test;

public class ListMultimapAdapterTest {

  @Test
  public void roundTripsKeysWithTheirValuesInOrder() {
    // The TypeToken keeps the full generic type, which must match the type the adapter is
    // registered under.
    final Type type = new TypeToken<ListMultimap<String, Integer>>() { }.getType();
    final Gson gson = new GsonBuilder().registerTypeAdapter(type, new ListMultimapAdapter<String, Integer>()).create();
    final ListMultimap<String, Integer> map = ArrayListMultimap.create();
    map.put("a", 3);
    map.put("a", 1);
    map.put("b", 2);

    final String json = gson.toJson(map, type);
    // Values keep their insertion order, 3 before 1.
    assertEquals("{\"a\":[3,1],\"b\":[2]}", json);
    final ListMultimap<String, Integer> back = gson.fromJson(json, type);
    assertEquals(map, back);
  }
}

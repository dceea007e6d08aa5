/*
 * Checks that RangeIndex cuts overlapping ranges at every bound into consecutive segments and maps
 * each segment to the items covering it.
 */
package com.lorlator.util;

import static org.junit.Assert.assertEquals;

import com.lorlator.appl.nav.RangedItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RangeIndexTest {

  private static RangedItem<Integer> item(Integer lower, Integer upper) {
    final Range<Integer> range = new Range<>(lower, upper);
    // A lambda serves as the RangedItem, answering the fixed range.
    return () -> range;
  }

  @Test
  public void everyItemCoversAllSegmentsOfItsRange() {
    final RangedItem<Integer> narrow = item(5, 6);
    final RangedItem<Integer> wide = item(1, 10);
    final RangedItem<Integer> open = item(8, null);
    final Map<Range<Integer>, List<RangedItem<Integer>>> map =
        new RangeIndex<Integer, RangedItem<Integer>>(Arrays.asList(narrow, wide, open)).getRangeMap();

    // The bounds 1, 5, 6, 8 and 10 cut the three ranges into five segments; the open range from 8
    // leaves a last segment from 10 without end.
    assertEquals(Arrays.asList(new Range<>(1, 5), new Range<>(5, 6), new Range<>(6, 8), new Range<>(8, 10),
        new Range<>(10, null)), Arrays.asList(map.keySet().toArray()));
    assertEquals(Collections.singletonList(wide), map.get(new Range<>(1, 5)));
    // Items keep the order of the input list.
    assertEquals(Arrays.asList(narrow, wide), map.get(new Range<>(5, 6)));
    assertEquals(Arrays.asList(wide, open), map.get(new Range<>(8, 10)));
    assertEquals(Collections.singletonList(open), map.get(new Range<>(10, null)));
  }
}

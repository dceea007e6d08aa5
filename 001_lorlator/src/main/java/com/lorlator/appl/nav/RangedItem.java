package com.lorlator.appl.nav;

import com.lorlator.util.Range;

/**
 * An item that covers a range of values.
 */
public interface RangedItem<T extends Comparable<? super T>> {
  Range<T> getRange();
}

/*
 * Orders menu entries by label, ignoring case.
 */
package com.lorlator.util.render;

import java.util.Comparator;

/**
 * Orders menu entries by their labels.
 */
final class SortKeyComparator implements Comparator<MenuEntry> {

  @Override
  public int compare(MenuEntry first, MenuEntry second) {
    // String.valueOf turns a null label into the text "null" instead of throwing.
    return String.valueOf(first.label).compareToIgnoreCase(String.valueOf(second.label));
  }
}

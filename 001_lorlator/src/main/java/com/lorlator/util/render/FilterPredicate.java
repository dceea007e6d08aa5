package com.lorlator.util.render;

import com.google.common.base.Predicate;
import com.lorlator.util.Validate;

/**
 * Keeps the menu entries that have a label.
 */
final class FilterPredicate implements Predicate<MenuEntry> {

  @Override
  public boolean apply(MenuEntry entry) {
    return !Validate.isBlank(entry.label);
  }
}

package com.lorlator.appl.nav;

import com.google.common.base.Function;

/**
 * Maps a navigation item to its key.
 */
final class NameMapper implements Function<NavItem, String> {

  @Override
  public String apply(NavItem item) {
    return item.getKey();
  }
}

package com.lorlator.appl.nav;

import com.google.common.base.Function;
import com.lorlator.util.Localizable;
import com.lorlator.util.Pair;

/**
 * Maps a navigation item to its code and its name in any locale.
 */
final class NamePairMapper implements Function<NavItem, Pair<String, Localizable>> {

  @Override
  public Pair<String, Localizable> apply(final NavItem item) {
    return Pair.<String, Localizable>of(item.getCode(), item::getLocalizedName);
  }
}

package com.lorlator.appl.nav;

import com.google.common.base.Predicate;
import com.lorlator.config.system.Config;

/**
 * Keeps the visible navigation items that apply to the configuration.
 */
final class ViewFilter implements Predicate<NavItem> {

  private final Config config;

  ViewFilter(Config config) {
    this.config = config;
  }

  @Override
  public boolean apply(NavItem item) {
    return item.isVisible() && item.isApplicableTo(config);
  }
}

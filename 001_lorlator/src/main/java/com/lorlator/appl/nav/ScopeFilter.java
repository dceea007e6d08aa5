package com.lorlator.appl.nav;

import com.google.common.base.Predicate;
import com.lorlator.config.system.Config;

/**
 * Keeps the navigation items that apply to the configuration.
 */
final class ScopeFilter implements Predicate<NavItem> {

  private final Config config;

  ScopeFilter(Config config) {
    this.config = config;
  }

  @Override
  public boolean apply(NavItem item) {
    return item.isApplicableTo(config);
  }
}

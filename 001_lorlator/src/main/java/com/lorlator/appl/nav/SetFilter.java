package com.lorlator.appl.nav;

import com.google.common.base.Predicate;
import com.lorlator.config.system.Config;
import com.lorlator.core.Feature;

import java.util.Set;

/**
 * Keeps the navigation items that the features allow and that apply to the configuration.
 */
final class SetFilter implements Predicate<NavItem> {

  private final Set<Feature> features;
  private final Config config;

  SetFilter(Set<Feature> features, Config config) {
    this.features = features;
    this.config = config;
  }

  @Override
  public boolean apply(NavItem item) {
    return item.isAllowedFor(features) && item.isApplicableTo(config);
  }
}

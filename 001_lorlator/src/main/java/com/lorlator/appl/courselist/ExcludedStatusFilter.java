/*
 * Guava predicate that keeps catalog items whose course nav item is not the shared
 * NavItem.homeItem, compared by reference.
 */
package com.lorlator.appl.courselist;

import com.google.common.base.Predicate;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.custom.catalog.course.item.CatalogItem;

final class ExcludedStatusFilter implements Predicate<CatalogItem> {
  @Override
  public boolean apply(CatalogItem ci) {
    return NavItem.homeItem != ci.getCourse().navItem;
  }
}

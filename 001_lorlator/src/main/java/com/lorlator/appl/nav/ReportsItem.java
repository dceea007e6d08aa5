package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#reportsItem}.
 */
final class ReportsItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  ReportsItem() {
    super("reports");
  }
}

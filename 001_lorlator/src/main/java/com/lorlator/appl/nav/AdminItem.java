package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#adminItem}.
 */
final class AdminItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  AdminItem() {
    super("admin");
  }
}

package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#logoutItem}.
 */
final class LogoutItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  LogoutItem() {
    super("logout");
  }
}

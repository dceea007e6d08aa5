package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#homeItem}.
 */
public final class HomeItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  HomeItem() {
    super("home");
  }
}

package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#helpItem}.
 */
final class HelpItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  HelpItem() {
    super("help");
  }
}

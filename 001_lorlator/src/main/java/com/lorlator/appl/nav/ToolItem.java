package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#toolItem}.
 */
final class ToolItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  ToolItem() {
    super("tool");
  }
}

package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#gradesItem}.
 */
final class GradesItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  GradesItem() {
    super("grades");
  }
}

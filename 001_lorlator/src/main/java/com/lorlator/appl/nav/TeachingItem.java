package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#teachingItem}.
 */
final class TeachingItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  TeachingItem() {
    super("teaching");
  }
}

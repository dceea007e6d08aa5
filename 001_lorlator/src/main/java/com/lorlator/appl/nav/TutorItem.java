package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#tutorItem}.
 */
final class TutorItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  TutorItem() {
    super("tutor");
  }
}

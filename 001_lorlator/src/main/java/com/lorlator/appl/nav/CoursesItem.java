package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#coursesItem}.
 */
final class CoursesItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  CoursesItem() {
    super("courses");
  }
}

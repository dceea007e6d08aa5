package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#assignmentItem}.
 */
final class AssignmentItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  AssignmentItem() {
    super("assignment");
  }
}

package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#learningItem}.
 */
final class LearningItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  LearningItem() {
    super("learning");
  }
}

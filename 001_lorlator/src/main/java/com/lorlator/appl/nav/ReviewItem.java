package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#reviewItem}.
 */
final class ReviewItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  ReviewItem() {
    super("review");
  }
}

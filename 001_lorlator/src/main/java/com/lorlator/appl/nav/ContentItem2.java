package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#contentItem}.
 */
final class ContentItem2 extends KeyedItem {

  private static final long serialVersionUID = 1L;

  ContentItem2() {
    super("content");
  }
}

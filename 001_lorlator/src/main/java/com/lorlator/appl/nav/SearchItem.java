package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#searchItem}.
 */
final class SearchItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  SearchItem() {
    super("search");
  }
}

package com.lorlator.appl.nav;

/**
 * The navigation item {@link NavItem#archiveItem}.
 */
final class ArchiveItem extends KeyedItem {

  private static final long serialVersionUID = 1L;

  ArchiveItem() {
    super("archive");
  }
}

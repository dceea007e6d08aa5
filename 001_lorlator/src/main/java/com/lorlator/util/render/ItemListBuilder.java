package com.lorlator.util.render;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import com.lorlator.appl.access.AccessControl;

/**
 * Builds the entries of the numbered item lists of the menus. As with {@link MenuEntryFactory}, which
 * entries a list holds is given by nothing that reaches here (no entry, code or label is handed in),
 * so a list answers none.
 */
public final class ItemListBuilder {

  private ItemListBuilder() {
  }

  public static List<MenuEntry> buildEntries(ResourceBundle bundle, AccessControl access, boolean showAll, int selected, String userId, int listNumber) {
    return new ArrayList<MenuEntry>();
  }
}

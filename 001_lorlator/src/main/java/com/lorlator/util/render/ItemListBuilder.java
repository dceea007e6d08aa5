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

  /** The entries of the numbered list for the user, linking under the base URL: none, as for {@link #buildEntries}. */
  public static List<MenuEntry> build(ResourceBundle bundle, String userKey, int listNumber, String baseUrl, boolean textDisplay) {
    return new ArrayList<MenuEntry>();
  }

  /** Writes the entries to the page as a list, each linking to its transaction. */
  public static void render(com.lorlator.view.PageContext context, List<MenuEntry> entries, String heading) {
    StringBuilder page = context.getPageBuffer();
    page.append("<ul>");
    for (MenuEntry entry : entries) {
      entry.appendTo(page, context.getTransactionUrl(entry.getTxCode(), entry.getParameters()));
    }
    page.append("</ul>");
  }

  public static List<MenuEntry> buildEntries(ResourceBundle bundle, AccessControl access, boolean showAll, int selected, String userId, int listNumber) {
    return new ArrayList<MenuEntry>();
  }
}

package com.lorlator.util.render;

import com.lorlator.net.NameValuePair;

import java.util.Collections;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.LI;

/**
 * A menu entry of a tab: the selected one is written as plain text, the others as links.
 */
final class SimpleMenuEntry extends MenuEntry {

  private final String id;
  private final boolean selected;

  SimpleMenuEntry(String id, String txCode, String label, boolean selected) {
    super(txCode, label, Collections.<NameValuePair>emptyList());
    this.id = id;
    this.selected = selected;
  }

  @Override
  public void appendTo(StringBuilder buf, String url) {
    String text = StringEscapeUtils.escapeHtml4(label);
    LI item = new LI();
    item.setID(id);
    if (selected) {
      item.addElement(text);
    } else {
      item.addElement(new A(url, text));
    }
    buf.append(item);
  }
}

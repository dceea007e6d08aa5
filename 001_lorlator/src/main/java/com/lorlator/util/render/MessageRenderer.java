package com.lorlator.util.render;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.B;
import org.apache.ecs.html.H2;

/**
 * Writes the headers of the menu sections.
 */
final class MessageRenderer {

  private MessageRenderer() {
  }

  /** Appends the header: bold text in the legacy layout, else a heading. */
  static void appendHeader(StringBuilder buf, String title, boolean legacyMode) {
    String text = StringEscapeUtils.escapeHtml4(title);
    buf.append(legacyMode ? new B(text) : new H2(text));
  }
}

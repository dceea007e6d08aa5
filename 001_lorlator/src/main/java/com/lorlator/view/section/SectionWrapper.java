package com.lorlator.view.section;

import java.util.ResourceBundle;

/**
 * The opening and closing markup of a page section: a block with the section's style class.
 */
public class SectionWrapper {

  private final String styleClass;

  public SectionWrapper(String styleClass, ResourceBundle bundle, String resources) {
    this.styleClass = styleClass;
  }

  public String getHeader() {
    return "<div class=\"" + styleClass + "\">";
  }

  public String getFooter() {
    return "</div>";
  }
}

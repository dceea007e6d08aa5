package com.lorlator.util.render;

import com.lorlator.net.NameValuePair;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.LI;

/**
 * One entry of a menu: the code of what it opens, its label and the parameters it passes.
 */
public class MenuEntry {

  public String code;
  public String label;
  private final List<NameValuePair> parameters;

  public MenuEntry() {
    this(null, null, Collections.<NameValuePair>emptyList());
  }

  public MenuEntry(String code, String label, List<NameValuePair> parameters) {
    this.code = code;
    this.label = label;
    this.parameters = parameters;
  }

  /** The code of the transaction that the entry opens. */
  public String getTxCode() {
    return code;
  }

  public List<NameValuePair> getParameters() {
    return parameters;
  }

  /** Appends the entry as a list item linking to the URL. */
  public void appendTo(StringBuilder buf, String url) {
    buf.append(new LI().addElement(new A(url, StringEscapeUtils.escapeHtml4(label))));
  }
}

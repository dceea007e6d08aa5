package com.lorlator.xml;

import org.w3c.dom.Node;

/**
 * A text node of an XML document.
 */
public class XmlText implements XmlNode {

  private final String text;

  public XmlText(String text) {
    this.text = text;
  }

  @Override
  public void appendTo(Node parent) {
    parent.appendChild(parent.getOwnerDocument().createTextNode(text));
  }
}

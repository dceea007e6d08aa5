package com.lorlator.xml;

import org.w3c.dom.Node;

/**
 * A node of an XML document that an API report builds.
 */
public interface XmlNode {

  /** Adds this node, with its children, under the given node of a document. */
  void appendTo(Node parent);
}

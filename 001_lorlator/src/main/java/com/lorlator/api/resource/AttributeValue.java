package com.lorlator.api.resource;

import java.util.Arrays;
import java.util.List;

/**
 * One value of a list attribute of a resource: a JSON object made of its attributes.
 */
public class AttributeValue extends ResourceElement {

  private final List<ResourceAttribute> attributes;

  public AttributeValue(ResourceAttribute... attributes) {
    this.attributes = Arrays.asList(attributes);
  }

  /** The XML nodes of its elements. */
  java.util.List<com.lorlator.xml.XmlNode> toNodes() {
    final java.util.List<com.lorlator.xml.XmlNode> nodes = new java.util.ArrayList<>();
    for (ResourceElement element : attributes) {
      nodes.addAll(ResourceAttribute.nodesOf(element));
    }
    return nodes;
  }

  @Override
  void appendJson(StringBuilder out) {
    out.append('{');
    for (int i = 0; i < attributes.size(); i++) {
      if (i > 0) {
        out.append(',');
      }
      attributes.get(i).appendJson(out);
    }
    out.append('}');
  }
}

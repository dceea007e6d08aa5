package com.lorlator.api.resource;

import java.util.Arrays;
import java.util.List;

/**
 * A resource: a JSON object made of its elements.
 */
public class ResourceRef extends ResourceElement {

  private final List<ResourceElement> elements;

  private ResourceRef(List<ResourceElement> elements) {
    this.elements = elements;
  }

  public static ResourceRef of(ResourceElement... elements) {
    return new ResourceRef(Arrays.asList(elements));
  }

  /** A resource of the elements in the list. */
  public static ResourceRef of(List<?> elements) {
    return new ResourceRef(elements.stream().map(ResourceElement.class::cast).collect(java.util.stream.Collectors.toList()));
  }

  /** A resource of a message text and the named values that go with it. */
  public static ResourceRef of(String message, com.lorlator.net.NameValuePair... values) {
    final ResourceElement[] elements = new ResourceElement[values.length + 1];
    elements[0] = new ResourceAttribute("message", message);
    for (int i = 0; i < values.length; i++) {
      elements[i + 1] = new ResourceAttribute(values[i].name, values[i].value);
    }
    return of(elements);
  }

  /** The XML nodes of its elements. */
  java.util.List<com.lorlator.xml.XmlNode> toNodes() {
    final java.util.List<com.lorlator.xml.XmlNode> nodes = new java.util.ArrayList<>();
    for (ResourceElement element : elements) {
      nodes.addAll(ResourceAttribute.nodesOf(element));
    }
    return nodes;
  }

  @Override
  void appendJson(StringBuilder out) {
    out.append('{');
    for (int i = 0; i < elements.size(); i++) {
      if (i > 0) {
        out.append(',');
      }
      elements.get(i).appendJson(out);
    }
    out.append('}');
  }
}

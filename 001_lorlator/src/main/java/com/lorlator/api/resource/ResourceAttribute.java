/*
 * Holds a name and its values, and renders them either as a JSON member or as XML. appendJson
 * writes the quoted name followed by a single bare value, or by an array for any other count;
 * appendValue decides how each value is written. toElement and toElements build XML through
 * nodesOf, which dispatches on each value's runtime type and recurses into nested resource types
 * and iterables. The sibling resource classes also call nodesOf to render their own members, so
 * this class is the one place where values are turned into XML nodes.
 */
package com.lorlator.api.resource;

import com.google.gson.Gson;

/**
 * A named member of a resource: one value, or a list when given several. Values are strings, numbers,
 * booleans, null or nested resource elements.
 */
public class ResourceAttribute extends ResourceElement {

  private static final Gson GSON = new Gson();

  private final String name;
  private final Object[] values;

  public ResourceAttribute(String name, Object... values) {
    this.name = name;
    // A bare null argument arrives as a null array, not as an array holding null. It is mapped to
    // one null value, so new ResourceAttribute("a", null) renders as "a":null.
    this.values = values == null ? new Object[] {null} : values;
  }

  @Override
  void appendJson(StringBuilder out) {
    out.append(GSON.toJson(name)).append(':');
    // Exactly one value is written bare. Zero values give "n":[] and two or more give an array,
    // e.g. values 1 and "x" give "n":[1,"x"].
    if (values.length == 1) {
      appendValue(out, values[0]);
    } else {
      out.append('[');
      for (int i = 0; i < values.length; i++) {
        if (i > 0) {
          out.append(',');
        }
        appendValue(out, values[i]);
      }
      out.append(']');
    }
  }

  /** The attribute as one XML element holding its values. */
  public com.lorlator.xml.XmlElement toElement() {
    // A single plain value becomes a text element, and a null value an element with null text.
    // Zero values or any non-plain value give an element whose children come from nodesOf.
    if (values.length == 1 && isPlain(values[0])) {
      return new com.lorlator.xml.XmlElement(name, values[0] == null ? null : String.valueOf(values[0]));
    }
    final java.util.List<com.lorlator.xml.XmlNode> children = new java.util.ArrayList<>();
    for (Object value : values) {
      children.addAll(nodesOf(value));
    }
    return new com.lorlator.xml.XmlElement(name, children);
  }

  /** The attribute as XML elements, one per value; null values give none. */
  public java.util.List<com.lorlator.xml.XmlElement> toElements() {
    final java.util.List<com.lorlator.xml.XmlElement> elements = new java.util.ArrayList<>();
    for (Object value : values) {
      // Unlike toElement, this skips null values, so an attribute whose only value is null yields
      // an empty list.
      if (value != null) {
        elements.add(isPlain(value) ? new com.lorlator.xml.XmlElement(name, String.valueOf(value))
            : new com.lorlator.xml.XmlElement(name, nodesOf(value)));
      }
    }
    return elements;
  }

  private static boolean isPlain(Object value) {
    // Plain means rendered as text: anything that is not a resource type, an Iterable or an XML
    // node.
    return !(value instanceof ResourceElement || value instanceof ResourceList || value instanceof ResourceValue
        || value instanceof Iterable || value instanceof com.lorlator.xml.XmlNode);
  }

  /** The XML nodes that show a value inside an element. */
  static java.util.List<com.lorlator.xml.XmlNode> nodesOf(Object value) {
    final java.util.List<com.lorlator.xml.XmlNode> nodes = new java.util.ArrayList<>();
    // Attributes and collections add one element each. Refs and attribute values spread their
    // members' nodes inline, lists and values add their elements, and iterables recurse per item.
    // Any other non-null object becomes a text node of String.valueOf, and null adds nothing.
    if (value instanceof ResourceAttribute) {
      nodes.add(((ResourceAttribute) value).toElement());
    } else if (value instanceof ResourceRef) {
      nodes.addAll(((ResourceRef) value).toNodes());
    } else if (value instanceof ResourceCollection) {
      nodes.add(((ResourceCollection) value).toElement());
    } else if (value instanceof AttributeValue) {
      nodes.addAll(((AttributeValue) value).toNodes());
    } else if (value instanceof ResourceList) {
      nodes.addAll(((ResourceList) value).toElements());
    } else if (value instanceof ResourceValue) {
      nodes.addAll(((ResourceValue) value).toElements());
    } else if (value instanceof com.lorlator.xml.XmlNode) {
      nodes.add((com.lorlator.xml.XmlNode) value);
    } else if (value instanceof Iterable) {
      for (Object item : (Iterable<?>) value) {
        nodes.addAll(nodesOf(item));
      }
    } else if (value != null) {
      nodes.add(new com.lorlator.xml.XmlText(String.valueOf(value)));
    }
    return nodes;
  }

  static void appendValue(StringBuilder out, Object value) {
    // Attributes and collections write only a name:value member, so they are wrapped in braces to
    // form a JSON object. Refs and attribute values write their own braces.
    if (value instanceof ResourceAttribute || value instanceof ResourceCollection) {
      out.append('{');
      ((ResourceElement) value).appendJson(out);
      out.append('}');
    } else if (value instanceof ResourceElement) {
      ((ResourceElement) value).appendJson(out);
    } else if (value instanceof Number || value instanceof Boolean) {
      // Numbers and booleans go in unquoted, through their toString. Other objects are quoted as
      // JSON strings through Gson, and null becomes the literal null.
      out.append(value);
    } else {
      out.append(value == null ? "null" : GSON.toJson(String.valueOf(value)));
    }
  }
}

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
    this.values = values == null ? new Object[] {null} : values;
  }

  @Override
  void appendJson(StringBuilder out) {
    out.append(GSON.toJson(name)).append(':');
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

  static void appendValue(StringBuilder out, Object value) {
    if (value instanceof ResourceAttribute) {
      out.append('{');
      ((ResourceAttribute) value).appendJson(out);
      out.append('}');
    } else if (value instanceof ResourceElement) {
      ((ResourceElement) value).appendJson(out);
    } else if (value instanceof Number || value instanceof Boolean) {
      out.append(value);
    } else {
      out.append(value == null ? "null" : GSON.toJson(String.valueOf(value)));
    }
  }
}

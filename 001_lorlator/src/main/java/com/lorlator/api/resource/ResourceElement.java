package com.lorlator.api.resource;

/**
 * A part of a JSON resource representation.
 */
public abstract class ResourceElement {

  abstract void appendJson(StringBuilder out);

  /** The element as JSON text. */
  @Override
  public String toString() {
    final StringBuilder out = new StringBuilder();
    appendJson(out);
    return out.toString();
  }
}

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

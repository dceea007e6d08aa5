package com.lorlator.api.resource;

import com.google.gson.Gson;
import com.lorlator.xml.XmlElement;

import java.util.Collections;

/**
 * A named collection in a resource: the resource of its items, shown in XML under the item name.
 */
public class ResourceCollection extends ResourceElement {

  private static final Gson GSON = new Gson();

  private final String name;
  private final String itemName;
  private final ResourceRef items;

  public ResourceCollection(String name, String itemName, ResourceRef items) {
    this.name = name;
    this.itemName = itemName;
    this.items = items;
  }

  /** The collection as one XML element holding its items under the item name. */
  XmlElement toElement() {
    return new XmlElement(name, Collections.singletonList(new XmlElement(itemName, items.toNodes())));
  }

  @Override
  void appendJson(StringBuilder out) {
    out.append(GSON.toJson(name)).append(':');
    items.appendJson(out);
  }
}

/*
 * Renders a named list of resource elements as XML: one element under the list name holding one
 * item-name element per item. Each item element's children come from ResourceAttribute.nodesOf.
 */
package com.lorlator.api.resource;

import com.google.common.collect.ImmutableList;
import com.lorlator.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of resources, each shown under the item name.
 */
public class ResourceList {

  private final String name;
  private final String itemName;
  private final List<? extends ResourceElement> items;

  public ResourceList(String name, String itemName, List<? extends ResourceElement> items) {
    this.name = name;
    this.itemName = itemName;
    this.items = items;
  }

  public List<XmlElement> toElements() {
    final List<XmlElement> elements = new ArrayList<>();
    for (ResourceElement item : items) {
      elements.add(new XmlElement(itemName, ResourceAttribute.nodesOf(item)));
    }
    // The result always holds exactly one element, so an empty items list still gives an empty
    // element under the list name.
    return ImmutableList.of(new XmlElement(name, elements));
  }
}

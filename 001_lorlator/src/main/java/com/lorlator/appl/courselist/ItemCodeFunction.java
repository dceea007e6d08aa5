/*
 * Guava function that maps a catalog item to the code field of the course it wraps, for example to
 * turn a list of items into a list of codes.
 */
package com.lorlator.appl.courselist;

import com.google.common.base.Function;
import com.lorlator.custom.catalog.course.item.CatalogItem;

class ItemCodeFunction implements Function<CatalogItem, String> {
  final CourseItemSource owner;

  ItemCodeFunction(CourseItemSource owner) {
    this.owner = owner;
  }

  @Override
  public String apply(CatalogItem item) {
    return item.getCourse().code;
  }
}

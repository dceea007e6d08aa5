/*
 * Guava function that maps a catalog item to the title of the course it wraps, as returned by
 * getTitle().
 */
package com.lorlator.appl.courselist;

import com.google.common.base.Function;
import com.lorlator.custom.catalog.course.item.CatalogItem;

class ItemTitleFunction implements Function<CatalogItem, String> {
  final CourseItemSource owner;

  ItemTitleFunction(CourseItemSource owner) {
    this.owner = owner;
  }

  @Override
  public String apply(CatalogItem item) {
    return item.getCourse().getTitle();
  }
}

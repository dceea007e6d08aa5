package com.lorlator.custom.catalog.course.item;

import com.lorlator.appl.course.CourseEntry;

/** An item of a learner's catalog list, standing for one course of the learner. */
public class CatalogItem {

  private final CourseEntry course;

  public CatalogItem(CourseEntry course) {
    this.course = course;
  }

  public CourseEntry getCourse() {
    return course;
  }
}

/*
 * Guava predicate that accepts a course entry exactly when the entry's isActive() returns true;
 * the result depends only on the entry.
 */
package com.lorlator.appl.courselist;

import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseEntry;

class ActiveCoursePredicate implements Predicate<com.lorlator.appl.course.CourseEntry> {
  final CourseFilterHolder owner;

  ActiveCoursePredicate(CourseFilterHolder owner) {
    this.owner = owner;
  }

  @Override
  public boolean apply(CourseEntry ce) {
    return ce.isActive();
  }
}

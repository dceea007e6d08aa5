/*
 * Comparator that orders course entries by delegating to a CourseSortOrder. On each comparison it
 * passes the bundle of the transaction context, so the ordering can draw on that context's
 * resources.
 */
package com.lorlator.appl.courselist;

import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.CourseSortOrder;
import com.lorlator.transaction.TransactionContext;

import java.util.Comparator;

class CourseComparator implements Comparator<com.lorlator.appl.course.CourseEntry> {
  final CourseOrderer owner;
  final CourseSortOrder courseOrder;
  final TransactionContext context;

  CourseComparator(CourseOrderer owner, CourseSortOrder courseOrder, TransactionContext context) {
    this.owner = owner;
    this.context = context;
    this.courseOrder = courseOrder;
  }

  @Override
  public int compare(CourseEntry ce1, CourseEntry ce2) {
    // The bundle is fetched on every call rather than kept, so it reflects the context as it is
    // when the sort runs.
    return this.courseOrder.compare(this.context.getBundle(), ce1, ce2);
  }
}

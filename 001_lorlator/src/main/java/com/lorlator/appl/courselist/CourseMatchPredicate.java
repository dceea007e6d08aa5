/*
 * Guava predicate that decides whether a course entry is kept by asking CourseListRenderer whether
 * the course is available in the held transaction context. It holds a connection and a course
 * cache so the entry's details can be loaded through them before that check.
 */
package com.lorlator.appl.courselist;

import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseCache;
import com.lorlator.appl.course.CourseDetails;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.tx.course.CourseListRenderer;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;

class CourseMatchPredicate implements Predicate<com.lorlator.appl.course.CourseEntry> {
  final TransactionContext context;
  final Connection connection;
  final CourseCache criteria;
  final CourseFilterHolder owner;

  CourseMatchPredicate(CourseFilterHolder owner, TransactionContext context, Connection connection, CourseCache criteria) {
    this.owner = owner;
    this.context = context;
    this.connection = connection;
    this.criteria = criteria;
  }

  @Override
  public boolean apply(CourseEntry ce) {
    CourseDetails db = ce.getDetails(this.connection, this.criteria, this.context.getBundle());
    // The second argument is passed as null, so the availability check works only from the context
    // and the entry.
    return CourseListRenderer.isCourseAvailable(this.context, null, ce);
  }
}

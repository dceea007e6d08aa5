package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.course.CourseCache;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.course.EnrollmentPair;

import java.sql.Connection;

/** Finds courses in a user's course list. */
public final class LearningSpace {

    private LearningSpace() {
    }

    /** The course with the code in the user's list; null where the list has none. */
    public static EnrollmentPair findEntry(final Connection connection, final CourseCache cache, final String courseCode) {
        final CourseEntry entry = cache.findEntry(connection, courseCode, null);
        return entry == null ? null : new EnrollmentPair(entry);
    }
}

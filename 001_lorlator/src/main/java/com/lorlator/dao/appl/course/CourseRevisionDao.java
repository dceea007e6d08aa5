/*
 * Loads course revisions by a list of ids from course_revision through a connection held from
 * construction. Each row is mapped to a Course built from its id and title.
 */
package com.lorlator.dao.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.Course;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** The stored revisions of courses ({@code course_revision} table). */
public class CourseRevisionDao {

    private final Connection connection;

    public CourseRevisionDao(Connection connection) {
        this.connection = connection;
    }

    /** The revisions with the ids. */
    public List<Course> getCourseRevisions(List<String> revisionIds) {
        // Returning before the query avoids building an empty IN list.
        if (revisionIds.isEmpty()) {
            return new ArrayList<>();
        }
        // One StringParam is made per id, in list order, to match the placeholders. Rows come back
        // in revision_id order, not in input order. An id given twice still yields one row, and
        // unknown ids yield none.
        return QueryRunner.queryList("CourseRevisionDao.getCourseRevisions", connection,
                "SELECT revision_id, title FROM course_revision WHERE revision_id IN ("
                        + com.lorlator.dao.PluralFormatter.placeholders(revisionIds.size()) + ") ORDER BY revision_id",
                rs -> new Course(rs.getString(1), rs.getString(2)),
                revisionIds.stream().map(StringParam::new).toArray(StringParam[]::new));
    }
}

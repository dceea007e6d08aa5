/*
 * Reads one stored course descriptor, chosen by course id, version and locale, through the
 * connection that the constructor keeps. The six selected columns become a CourseDescriptor, with
 * the filter SQL text wrapped in a CourseFilter.
 */
package com.lorlator.dao.appl.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseDescriptor;
import com.lorlator.appl.course.filter.CourseFilter;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Reads how courses' transcripts are written ({@code course_descriptor} table). */
public class CourseAccessor {

    private final Connection connection;

    /**
     * Only the connection is stored, and the query runs on it.
     */
    public CourseAccessor(ContextManager contextManager, Connection connection) {
        this.connection = connection;
    }

    /** The course's descriptor in the version and locale; null where none is stored. */
    public CourseDescriptor findCourse(String courseId, String version, String locale) {
        // Columns are read in select order. The fourth, launcher_type, is read as an int, and the
        // third is wrapped in a CourseFilter rather than passed on as a plain string.
        return QueryRunner.queryOne("CourseAccessor.findCourse", connection,
                "SELECT course_id, catalog_id, filter_sql, launcher_type, organization_id, root_id FROM course_descriptor"
                        + " WHERE course_id = ? AND version = ? AND locale = ?",
                rs -> new CourseDescriptor(rs.getString(1), rs.getString(2), new CourseFilter(rs.getString(3)), rs.getInt(4),
                        rs.getString(5), rs.getString(6)),
                new StringParam(courseId), new StringParam(version), new StringParam(locale));
    }
}

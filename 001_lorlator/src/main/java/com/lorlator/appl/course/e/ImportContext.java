/*
 * Immutable bundle of the connection, course, code, session, title, course record and description
 * handed to import steps such as ResultBuilder.
 */
package com.lorlator.appl.course.e;

import com.lorlator.appl.course.b.Course;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.course.CourseRecord;

import java.sql.Connection;

public final class ImportContext {

    public final Connection connection;

    public final Course course;

    public final String code;

    public final ContextManager session;

    public final String title;

    public final CourseRecord courseRecord;

    public final String description;

    /**
     * Stores each argument unchanged with no null checks, so any field may be null and callers
     * must check before use.
     */
    public ImportContext(Connection connection, Course course,
            String code, ContextManager session, String title, CourseRecord courseRecord, String description) {

        this.connection = connection;
        this.course = course;
        this.code = code;
        this.session = session;
        this.title = title;
        this.courseRecord = courseRecord;
        this.description = description;
    }

}

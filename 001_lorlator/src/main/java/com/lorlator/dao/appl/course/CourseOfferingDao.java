package com.lorlator.dao.appl.course;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseInfo;

import java.sql.Connection;
import java.util.List;

/**
 * The versions of courses ({@code course_version} table).
 */
public class CourseOfferingDao {

    private final Connection connection;

    public CourseOfferingDao(Connection connection) {
        this.connection = connection;
    }

    /** The version with the number of the course with the code, in the bundle; null where there is none. */
    public CourseInfo findCourse(String code, int number, String bundleId) {
        List<CourseInfo> versions = QueryRunner.queryList("CourseOfferingDao.findCourse", connection,
                "SELECT v.details FROM course_version v JOIN course_offering o ON o.id = v.course_id"
                        + " WHERE o.code = ? AND v.version_number = ? AND v.bundle_id = ?",
                rs -> new CourseInfo(code, number, rs.getString(1)), new StringParam(code), new IntParam(number), new StringParam(bundleId));
        return versions.isEmpty() ? null : versions.get(0);
    }
}

package com.lorlator.tx.course;

import com.lorlator.appl.course.CourseStatus;

/** An enrollment being changed: the record (course, enrollment, session, status) and whether a session is being picked. */
public class EnrollmentContext {
    public String courseId;
    public String enrollmentId;
    public String sessionId;
    public CourseStatus status;
    public boolean selectSession;
}

/*
 * Holds one transcript row: course id, title, code, session name and a navigation item used as the
 * status. It can be filled through setters or copied in one step from a TranscriptRecord2.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.transcript.TranscriptRecord2;

public class TranscriptRecord {
    private String courseId;
    private String courseTitle;
    private String courseCode;
    private String sessionName;
    /**
     * Status is kept as a NavItem, taken straight from the source record's nav item rather than as
     * text.
     */
    private NavItem status;

    /**
     * Leaves every field null until a setter fills it.
     */
    public TranscriptRecord() {
    }

    /**
     * Copies five values from c, mapping its title to courseTitle and its nav item to status. c is
     * dereferenced at once, so a null argument throws a NullPointerException. Values are read once
     * at construction, so later changes to c are not seen here.
     */
    public TranscriptRecord(TranscriptRecord2 c) {
        this.courseId = c.getCourseId();
        this.courseTitle = c.getTitle();
        this.courseCode = c.getCourseCode();
        this.sessionName = c.getSessionName();
        this.status = c.getNavItem();
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public NavItem getStatus() {
        return status;
    }

    public void setStatus(NavItem status) {
        this.status = status;
    }
}

package com.lorlator.appl.course;

/**
 * A version of a course: the course's code, the version's number and its details.
 */
public class CourseInfo {

    private final String code;

    private final int number;

    private final String details;

    public CourseInfo(String code, int number, String details) {
        this.code = code;
        this.number = number;
        this.details = details;
    }

    public String getCode() {
        return code;
    }

    public int getNumber() {
        return number;
    }

    public String getDetails() {
        return details;
    }
}

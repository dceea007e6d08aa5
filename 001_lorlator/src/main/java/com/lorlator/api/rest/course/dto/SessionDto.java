package com.lorlator.api.rest.course.dto;

import java.sql.Timestamp;
import java.util.List;

import lombok.Builder;
import lombok.Data;

/** A session of a course as the REST API shows it, with the parts a request asks for. */
@Data
@Builder
public class SessionDto {
    private SessionDetails sessionDetails;
    private ClassSchedule classSchedule;
    private EnrollmentAvailability enrollmentAvailability;

    @Data
    @Builder
    public static class SessionDetails {
        private String sessionId;
        private String title;
    }

    @Data
    @Builder
    public static class ClassSchedule {
        private Timestamp startDate;
        private Timestamp endDate;
    }

    @Data
    @Builder
    public static class EnrollmentAvailability {
        private String enrollmentStatus;
        private List<String> schedulingConflicts;
    }
}

package com.lorlator.api.rest.course.dto;

import java.sql.Timestamp;

import lombok.Builder;
import lombok.Data;

/** A user's training record of a course as the REST API shows it. */
@Data
@Builder
public class TrainingRecordInfo {
    private String enrollmentId;
    private String code;
    private String sessionId;
    private String status;
    private Timestamp registrationDate;
    private Timestamp completionDate;
    private Integer progress;
    private String classroomTitle;
    private String classroomUrl;
}

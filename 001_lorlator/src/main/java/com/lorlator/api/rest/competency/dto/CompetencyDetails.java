package com.lorlator.api.rest.competency.dto;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/** A competency as the REST API shows it: the competency, its courses, and the job profile that asks for it. */
@Data
@Builder
public class CompetencyDetails {
    private Competency competency;
    private List<Course> courses;
    private RelatedJobProfile relatedJobProfile;

    @Data
    @Builder
    public static class Competency {
        private String id;
        private String code;
        private String title;
        private Integer level;
        private String status;
    }

    @Data
    @Builder
    public static class Course {
        private String courseId;
        private String code;
        private String title;
    }

    @Data
    @Builder
    public static class RelatedJobProfile {
        private JobProfileCompetency jobProfileCompetency;
    }

    @Data
    @Builder
    public static class JobProfileCompetency {
        private boolean mandatory;
        private String requiredLevelId;
    }
}

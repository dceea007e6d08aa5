/*
 * Carries one job profile as the REST API returns it: a flat record of ids and texts, plus nested
 * value types that group the catalog, the counts of required competencies, the user's controls,
 * the user's progress and the assignment types. Lombok generates accessors, equals and builders
 * for every type. The outer class can also be made empty and filled by setters.
 */
package com.lorlator.api.rest.jobprofile.dto;

import com.lorlator.api.rest.course.dto.UserCoreInfo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A job profile as the REST API shows it; status and matching score depend on whether the user holds it. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class JobProfile {
    private String jobProfileId;
    private String code;
    private String imageUrl;
    private Catalog catalog;
    private String title;
    private String description;
    private String summary;
    private RequiredCompetencies requiredCompetencies;
    private Controls controls;
    /**
     * Boxed, so the score can be left null, unlike the int counts, which default to 0.
     */
    private Integer matchingScore;
    private Status status;
    private List<JobProfileAssignmentType> assignmentTypes;

    @Data
    @Builder
    public static class Catalog {
        private int id;
        private String title;
    }

    @Data
    @Builder
    public static class RequiredCompetencies {
        private int mandatory;
        private int elective;
    }

    @Data
    @Builder
    public static class Controls {
        /**
         * For these is-prefixed booleans Lombok drops the prefix in the setter, giving
         * isSelfAssignable/setSelfAssignable and isUnassignable/setUnassignable.
         */
        private boolean isSelfAssignable;
        private boolean isUnassignable;
    }

    @Data
    @Builder
    public static class Status {
        private String achievementStatus;
        private AssignmentMethod assignmentMethod;
        private int achievedPercentage;
        private AchievedCompetencies achievedCompetencies;

        @Data
        @Builder
        public static class AssignmentMethod {
            private String code;
            private UserCoreInfo user;
            private String date;
        }

        @Data
        @Builder
        public static class AchievedCompetencies {
            private int mandatory;
            private int elective;
        }
    }

    @Data
    @Builder
    public static class JobProfileAssignmentType {
        private String code;
        private String title;
    }
}

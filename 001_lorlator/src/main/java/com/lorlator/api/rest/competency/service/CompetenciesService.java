package com.lorlator.api.rest.competency.service;

import com.lorlator.api.rest.competency.dto.CompetencyDetails;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.CompetencyDrillDownEntry;
import com.lorlator.appl.manager.LearningModuleDrillDownData;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.competency.ItemRecord;
import com.lorlator.domain.model.CompetencyRecord;
import com.lorlator.domain.model.UserCompetency;
import com.lorlator.transaction.TransactionContext;

import java.util.ArrayList;
import java.util.List;

/** Competencies as the REST API shows them, and a user's status in each. */
public final class CompetenciesService {

    /** A user's status in a competency. */
    public enum Status {
        /** The user doesn't hold the competency. */
        NOT_ACHIEVED,
        /** The user holds it, but one of its learning modules needs action (e.g. it expired or is due for renewal). */
        OUTSTANDING,
        ACHIEVED
    }

    private CompetenciesService() {
    }

    /** The user's status in the competency, from what the user holds and the competency's learning-module data. */
    public static Status resolveStatus(final UserCompetency userCompetency, final CompetencyDrillDownData drillDown) {
        if (userCompetency == null) {
            return Status.NOT_ACHIEVED;
        }
        if (drillDown != null && drillDown.getLearningModules() != null) {
            for (final LearningModuleDrillDownData module : drillDown.getLearningModules()) {
                if (module.isActionNeeded()) {
                    return Status.OUTSTANDING;
                }
            }
        }
        return Status.ACHIEVED;
    }

    /** Whether the status leaves something outstanding for the user. */
    public static boolean isStatusOutstanding(final ContextManager contextManager, final UserCompetency userCompetency,
            final CompetencyDrillDownData drillDown, final Status status) {
        return status == Status.OUTSTANDING;
    }

    /** The competency as a job profile asks for it, with the user's level and status and (if asked) the courses that count for it. */
    public static CompetencyDetails buildCompetencyDetails(final TransactionContext context,
            final CompetencyRecord competencyRecord, final ItemRecord competency, final UserCompetency userCompetency,
            final CompetencyDrillDownEntry drillDown, final boolean includeCourses) {
        final List<CompetencyDetails.Course> courses = new ArrayList<>();
        if (includeCourses && drillDown != null) {
            for (final CourseEntry course : drillDown.getCourses()) {
                courses.add(CompetencyDetails.Course.builder().courseId(course.courseId).code(course.code).title(course.title).build());
            }
        }
        return CompetencyDetails.builder()
                .competency(CompetencyDetails.Competency.builder()
                        .id(competency.getCompetencyId())
                        .code(competencyRecord == null ? null : competencyRecord.getCode())
                        .title(competencyRecord == null ? null : competencyRecord.getTitle())
                        .level(userCompetency == null ? null : userCompetency.getLevel().getRank())
                        .status(resolveStatus(userCompetency, drillDown == null ? null : drillDown.getData()).name())
                        .build())
                .courses(courses)
                .relatedJobProfile(CompetencyDetails.RelatedJobProfile.builder()
                        .jobProfileCompetency(CompetencyDetails.JobProfileCompetency.builder()
                                .mandatory(competency.isMandatory())
                                .requiredLevelId(competency.getRequiredLevelId())
                                .build())
                        .build())
                .build();
    }
}

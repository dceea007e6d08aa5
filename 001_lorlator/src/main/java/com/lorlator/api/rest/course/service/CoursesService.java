/*
 * Static helpers that turn catalog, transcript and progress objects into the REST DTOs for
 * courses, sessions and training records. getSession always fills in the session's id and title
 * from the CatalogLookup, then adds the schedule and enrollment parts only when the
 * SessionDataOption list names them. enrollInSession enrolls the user through the user's course
 * cache, then reads the user's course record again from CourseRepository. It loads that record's
 * progress from AssignmentRepository and the classroom link from TranscriptLinker, and passes all
 * three to toTrainingRecordInfo, so enrolling and viewing a record share the same mapping.
 */
package com.lorlator.api.rest.course.service;

import com.lorlator.api.rest.course.dto.CourseCoreInfo;
import com.lorlator.api.rest.course.dto.EnrollRequestBody;
import com.lorlator.api.rest.course.dto.SessionDto;
import com.lorlator.api.rest.course.dto.TrainingRecordInfo;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.progress.SessionProgress;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.assignment.AssignmentRepository;
import com.lorlator.dao.course.CourseRepository;
import com.lorlator.log.LoggerFactory;
import com.lorlator.servlet.BadRequestException;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.course.EnrollmentContext;
import com.lorlator.appl.transcript.TranscriptLinker;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

/** Courses, sessions and training records as the REST API shows them. */
public final class CoursesService {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private CoursesService() {
    }

    /** The course's id, code and title; null for no course. */
    public static CourseCoreInfo toCourseCoreInfo(final TransactionContext context, final CourseOffering offering) {
        // A null offering maps to null, so callers can pass an optional course straight through
        // without checking it.
        return offering == null ? null
                : CourseCoreInfo.builder().courseId(offering.getId()).code(offering.getCode()).title(offering.getTitle()).build();
    }

    /**
     * The session with the parts asked for: its dates, and the state of its enrollment. Conflicts with the user's
     * other sessions are not looked up: the list of them is empty.
     */
    public static SessionDto getSession(final TransactionContext context, final String sessionId, final CatalogLookup lookup,
            final CourseOffering offering, final List<SessionDataOption> options) {
        // The session details are set whatever the options say; the builder stays open so the
        // optional parts can be added below.
        final SessionDto.SessionDtoBuilder session = SessionDto.builder()
                .sessionDetails(SessionDto.SessionDetails.builder().sessionId(sessionId).title(lookup.getTitle()).build());
        // The options list must not be null, since contains is called on it; with [CLASS_SCHEDULE]
        // only, the result has details and a schedule, and enrollmentAvailability stays null.
        if (options.contains(SessionDataOption.CLASS_SCHEDULE)) {
            // An open end of the effective date range becomes a null start or end date through
            // orNull.
            session.classSchedule(SessionDto.ClassSchedule.builder()
                    .startDate(lookup.getEffectiveDateRange().lower.orNull())
                    .endDate(lookup.getEffectiveDateRange().upper.orNull())
                    .build());
        }
        if (options.contains(SessionDataOption.ENROLLMENT_AVAILABILITY)) {
            // String.valueOf turns a null enrollment status into the text "null", not into a null
            // field.
            session.enrollmentAvailability(SessionDto.EnrollmentAvailability.builder()
                    .enrollmentStatus(String.valueOf(lookup.getEnrollmentStatus()))
                    .schedulingConflicts(Collections.<String>emptyList())
                    .build());
        }
        // Parts that were not asked for stay null in the built session.
        return session.build();
    }

    /** The user's record of the course, with the progress and the virtual-classroom link (title, URL) where there are; null for no record. */
    public static TrainingRecordInfo toTrainingRecordInfo(final TransactionContext context, final TranscriptRecord2 record,
            final CourseOffering offering, final SessionProgress progress, final Pair<String, String> classroom,
            final Assignment user, final boolean flag) {
        // Without a record, none of the other arguments are read.
        if (record == null) {
            return null;
        }
        // The status is sent as the enum constant's name; progress and the classroom title and URL
        // are null when their source is null, and the pair's first value is the title, its second
        // the URL.
        return TrainingRecordInfo.builder()
                .enrollmentId(record.getEnrollmentId())
                .code(record.getCourseId())
                .sessionId(record.getSessionId())
                .status(record.getStatus() == null ? null : record.getStatus().name())
                .registrationDate(record.getRegistrationDate())
                .completionDate(record.getCompletionDate())
                .progress(progress == null ? null : progress.getPercentComplete())
                .classroomTitle(classroom == null ? null : classroom.first)
                .classroomUrl(classroom == null ? null : classroom.second)
                .build();
    }

    /**
     * Moves the user's enrollment that the session is changing into the session (through the user's course list),
     * and returns the user's record of the course. The flag is not read.
     */
    public static TrainingRecordInfo enrollInSession(final TransactionContext context, final CourseOffering offering,
            final String sessionId, final EnrollRequestBody body, final boolean flag, final String courseCode)
            throws BadRequestException {
        // The connection, the signed-in user's assignment and the session's current enrollment
        // context all come from the transaction context given by the caller.
        final ContextManager contextManager = ContextManager.getInstance();
        final Connection connection = context.getConnection();
        final Assignment user = context.assignment().get();
        final EnrollmentContext enrollment = context.getUserSession().getEnrollmentState().getContext();
        // The enrollment is made by the user's course cache; when there is no current enrollment
        // context, an empty enrollment id is passed in its place.
        final CourseEntry entry = user.getCourseCache(contextManager, contextManager.getCourseSettings()).enrollInSession(
                contextManager, connection, user, courseCode, sessionId, offering.getNavItem(),
                LoggerFactory.getLogger(contextManager, user.getUserId()), enrollment == null ? "" : enrollment.enrollmentId);
        // A null entry from the course cache means no enrollment was made, and it is reported as a
        // bad request naming the session.
        if (entry == null) {
            throw new BadRequestException("The enrollment in session " + sessionId + " failed.");
        }
        // The record is read again after enrolling so the answer shows the new session; if none is
        // found, orNull yields null and the method returns null.
        final TranscriptRecord2 record = new CourseRepository(connection).findItem(courseCode, user.getUserId()).orNull();
        // Progress is looked up only when a record exists, keyed by the record's user and course;
        // the classroom link is loaded by the offering's id.
        return toTrainingRecordInfo(context, record, offering,
                record == null ? null : new AssignmentRepository(connection).findProgressFor(record.getUserId(), record.getCourseId()),
                TranscriptLinker.loadClassroomLink(connection, offering.getId(), contextManager), user, false);
    }
}

package com.lorlator.appl.enrollment;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.course.CourseEntry;
import com.lorlator.appl.transcript.TranscriptSource;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.log.LoggerFactory;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.course.EnrollmentGate;
import com.lorlator.util.ErrorMessage;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/** Checks and makes users' enrollments in sessions of courses. */
public class EnrollmentService {

    private final ContextManager contextManager;

    public EnrollmentService(final ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    /**
     * Why the user can't enroll in the session of the course (key enrollment.sessionClosed, with the session id); null
     * where the user can. The options after the user and the area are not read.
     */
    public ErrorMessage validate(final Connection connection, final ResourceBundle bundle, final AccessControl access,
            final CourseOffering offering, final String courseCode, final String sessionId, final Assignment assignment,
            final boolean option1, final boolean option2, final AppArea area, final boolean option3) {
        return EnrollmentGate.canEnroll(offering, sessionId, contextManager) ? null
                : new ErrorMessage("enrollment.sessionClosed", sessionId);
    }

    /**
     * Enrolls the user in the session of the course (the course's code is its id) through the user's course list.
     * The further options, payment details and price are not read: sessions are enrolled in without charge here.
     *
     * @return the errors by course code; empty where the enrollment was made
     */
    public Map<String, String> enroll(final Connection connection, final ResourceBundle bundle, final String courseId,
            final CatalogLookup previousSession, final String sessionId, final Assignment user, final boolean administrator,
            final boolean option1, final boolean option2, final TransactionContext context, final Object option3,
            final TranscriptSource source, final List<ChargeLine> charges, final boolean option4, final Object option5,
            final double price, final Object option6, final String assignmentId, final UserSession session,
            final boolean option7) {
        final Map<String, String> errors = new HashMap<>();
        final CourseEntry entry = user.getCourseCache(contextManager, contextManager.getCourseSettings()).enroll(contextManager,
                connection, user, courseId, sessionId, null, LoggerFactory.getLogger(contextManager, assignmentId));
        if (entry == null) {
            errors.put(courseId, "The enrollment in session " + sessionId + " failed.");
        }
        return errors;
    }
}

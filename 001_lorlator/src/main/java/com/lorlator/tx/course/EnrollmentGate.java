package com.lorlator.tx.course;

import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.nav.EnrollmentStatus;
import com.lorlator.core.ContextManager;

/** Whether users may enroll in a session of a course. */
public final class EnrollmentGate {

    private EnrollmentGate() {
    }

    /** Whether the course has the session and the session is not closed for enrollment. */
    public static boolean canEnroll(final CourseOffering offering, final String sessionId, final ContextManager contextManager) {
        final CatalogLookup session = offering.getSessions().get(sessionId);
        return session != null && session.getEnrollmentStatus() != EnrollmentStatus.CLOSED;
    }
}

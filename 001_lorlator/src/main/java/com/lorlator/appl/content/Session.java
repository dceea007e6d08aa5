package com.lorlator.appl.content;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.Timestamp;

/** A learner's session in a course's content. */
public final class Session {

    private Session() {
    }

    /** Notes on the enrollment's record that the learner started (attempted) the course, unless it was already. */
    public static void markAsAttempted(Connection connection, String enrollmentId, String sessionId, ContextManager services,
            AssignmentIdHelper aiHelper, Assignment assignment) {
        QueryRunner.update("Session.markAsAttempted", connection,
                "UPDATE TRANSCRIPT SET START_DATE = ? WHERE ENROLLMENT_ID = ? AND START_DATE IS NULL",
                new TimestampParam(new Timestamp(System.currentTimeMillis())), new StringParam(enrollmentId));
    }
}

/*
 * Records course launches: markLaunched inserts one course_launch row with the enrollment id and
 * the launch time, on the caller's connection.
 */
package com.lorlator.aicc.runtime.session.store;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.Timestamp;

/** Stores when enrollments' courses were launched ({@code course_launch} table). */
public final class AiccSession {

    /**
     * Only static methods, so the class is never instantiated.
     */
    private AiccSession() {
    }

    public static void markLaunched(ContextManager services, Connection connection, String enrollmentId, Timestamp when) {
        // A plain INSERT, so each call adds one more row unless the table itself refuses it.
        QueryRunner.update("AiccSession.markLaunched", connection,
                "INSERT INTO course_launch (enrollment_id, launched_at) VALUES (?, ?)", new StringParam(enrollmentId),
                new TimestampParam(when));
    }
}

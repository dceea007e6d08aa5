package com.lorlator.tx.course;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Whether a learner may take a course again, and the start of the retake. */
public class CourseAccess {

    private final Connection connection;

    private final TranscriptRecord2 record;

    public CourseAccess(Connection connection, TranscriptRecord2 record) {
        this.connection = connection;
        this.record = record;
    }

    /** Whether the course may be taken again. */
    public static boolean isRetakeable(CourseGroup course) {
        return course != null && course.isRetakeAllowed();
    }

    public boolean isRetakeEnabled() {
        return isRetakeable(record.getCourse());
    }

    /** Whether the record is finished, so that a new attempt is a retake. */
    public boolean isRetakeDue() {
        return CourseStatus.isFinished(record.getStatus());
    }

    /** Starts the record anew: not started, with no start or completion date. */
    public void createRetake(ContextManager services, AssignmentIdHelper aiHelper) {
        QueryRunner.update("CourseAccess.createRetake", connection,
                "UPDATE TRANSCRIPT SET STATUS = ?, START_DATE = NULL, COMPLETION_DATE = NULL WHERE ENROLLMENT_ID = ?",
                new StringParam(CourseStatus.NOT_STARTED.getValue()), new StringParam(record.getId()));
    }
}

/*
 * Runs one more attempt at writing a course's transcripts on a timer thread after a failed one. It
 * keeps the failed attempt's arguments and hands them back to the writer's submitCourseAttempt.
 */
package com.lorlator.appl.course;

import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.core.ContextManager;
import com.lorlator.log.LoggerFactory;
import com.lorlator.util.JdbcUtil;

import java.util.TimerTask;

/** Writes a course's transcripts again, after a failed attempt, as the next retry. */
final class RetryTask extends TimerTask {

    private final CourseTranscriptWriter writer;

    private final ContextManager ctxMgr;

    private final String courseId;

    private final AuditContext auditContext;

    private final String learnerId;

    private final CourseDescriptor course;

    /**
     * The count of the attempt that failed; run passes this plus one, so each task in a chain
     * counts one higher than the last.
     */
    private final int retryCount;

    RetryTask(CourseTranscriptWriter writer, ContextManager ctxMgr, String courseId, AuditContext auditContext,
            String learnerId, CourseDescriptor course, int retryCount) {
        this.writer = writer;
        this.ctxMgr = ctxMgr;
        this.courseId = courseId;
        this.auditContext = auditContext;
        this.learnerId = learnerId;
        this.course = course;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        // The logger and clock are fetched when the task runs, not when it was scheduled. The last
        // argument is a callback that calls JdbcUtil.releaseLocks on the connection it gets and
        // ignores the item.
        writer.submitCourseAttempt(ctxMgr, learnerId, courseId, course, LoggerFactory.getLogger(ctxMgr, learnerId),
                ctxMgr.getUserContext().getClock(), auditContext, retryCount + 1,
                (connection, item) -> JdbcUtil.releaseLocks(connection));
    }
}

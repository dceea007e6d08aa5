package com.lorlator.tx.course;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.course.CourseTranscriptWriter;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserClock;
import com.lorlator.dao.appl.course.CourseAccessor;
import com.lorlator.log.LoggerFactory;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * Writes a course's learner items into the transcripts: the course ({@code courseId}) as its descriptor of the version
 * ({@code version}) and locale ({@code locale}) describes it, for the learner ({@code learnerId}).
 */
@RequiredPermission(Permission.MODULE_EDITOR)
public class SubmitCourseTranscripts implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final ContextManager contextManager = context.getContextManager();
		final String courseId = context.getStringParameter("courseId");
		final String userId = context.assignmentId().orNull();
		new CourseTranscriptWriter(context.getConnection()).submitCourse(contextManager, context.getStringParameter("learnerId"), courseId,
				new CourseAccessor(contextManager, context.getConnection()).findCourse(courseId, context.getStringParameter("version"),
						context.getStringParameter("locale")),
				LoggerFactory.getLogger(contextManager, userId), new UserClock(), AssignmentIdHelper.forUser(userId));
	}
}

package com.lorlator.appl.enrollment;

import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.course.EnrollResult;
import com.lorlator.appl.course.MessageBuilder;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.clock.ConnectionTask;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Enrolls a learner of the program in the item of a course, as the user (signer) signs for it. */
class EnrollmentSignTask implements ConnectionTask<String> {

	private final EnrollmentUpdater owner;

	private final CourseActionContext context;

	private final EnrollmentItem item;

	private final AssignmentIdHelper signer;

	EnrollmentSignTask(EnrollmentUpdater owner, CourseActionContext context, EnrollmentItem item,
			AssignmentIdHelper signer) {
		this.owner = owner;
		this.context = context;
		this.item = item;
		this.signer = signer;
	}

	/**
	 * @return the message telling how the enrollment ended
	 * @throws SessionTokenProvider holding that message, where the learner was not enrolled
	 */
	@Override
	public String perform(Connection connection) throws SessionTokenProvider {
		ContextManager contextManager = EnrollmentUpdater.getContextManager(owner);
		EnrollResult result = contextManager.getPrerequisiteChecker(signer).enroll(connection, context);
		String message = new MessageBuilder(context).build(connection, EnrollmentUpdater.getBundle(owner), result,
				contextManager.getCalendarFactory(), contextManager.getTimeZone());
		if (result == EnrollResult.NOT_ENROLLED) {
			throw new SessionTokenProvider(message);
		}
		return message;
	}
}

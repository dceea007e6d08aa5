package com.lorlator.tx.course;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.catalog.policy.EnrollmentRequest;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.course.approval.CourseEnrollmentSubmitter;
import com.lorlator.appl.course.approval.EnrollmentItem;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.user.Assignment;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * The learner's enrollment in a session ({@code sessionId}) of a course ({@code courseId}) under an enrollment code
 * ({@code code}), with the catalog items chosen with it ({@code item}); an administrator may force it past the
 * enrollment rules ({@code forced}, with its {@code reason}).
 */
@RequiredPermission(Permission.ALLOW_SESSION_ENROLLMENT)
public class SubmitEnrollment implements Transaction {

	@Override
	public void execute(final TransactionContext context) throws Exception {
		final Assignment user = context.assignment().get();
		final CourseOffering offering = CourseOffering.load(context.getConnection(), context.getStringParameter("courseId"));
		final String sessionId = context.getStringParameter("sessionId");
		final ImmutableList.Builder<EnrollmentItem> items = ImmutableList.builder();
		for (final String key : context.getParameterValues("item")) {
			items.add(new EnrollmentItem(key, ""));
		}
		final AssignmentIdHelper signature = AssignmentIdHelper.fromContext(context);
		new CourseEnrollmentSubmitter(context.getContextManager(), () -> signature,
				new CourseActionContext(user, offering, sessionId, offering.getType(), null), context.getStringParameter("code"), null,
				user.getId(), context.calendarFactory(), context.getIDManager().getKeyGenerator().nextKey(), context.getBundle(),
				items.build(), context.getStringParameter("reason"))
				.submit(context.getConnection(), new EnrollmentRequest(ImmutableMap.<String, String>of()), context.getYnParameter("forced"));
	}
}

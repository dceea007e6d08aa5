package com.lorlator.custom.porsche.tx.performancereview;

import com.lorlator.appl.course.CourseGroup2;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.util.Collections;

/**
 * The percent completion of an LO or program (parameter {@code courseCode}) in an enrollment ({@code enrollmentKey})
 * of a course group ({@code groupId}).
 */
@RequiredPermission(Permission.PERFORMANCE_APPRAISAL)
public final class ZPTPercentageOfCompleteness implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		context.getPageBuffer().append(new ZPTPercentageOfCompletenessLO(context.getContextManager(), context.getConnection(),
				context.getStringParameter("courseCode"), context.getStringParameter("enrollmentKey"),
				new CourseGroup2(context.getStringParameter("groupId"), Collections.emptyList())).getPercentComplete());
	}
}

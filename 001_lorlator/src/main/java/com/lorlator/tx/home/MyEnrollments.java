package com.lorlator.tx.home;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.courselist.CourseListBase;
import com.lorlator.appl.courselist.CourseListView;
import com.lorlator.appl.courselist.ListMode;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * The learner's list of courses and enrollments: the {@link CourseListView} on the enrollments page, loaded for the
 * request and written as the page; the parameter {@code basic} (Y) asks for the plain table.
 */
@RequiredPermission(Permission.HOME_MENU)
public class MyEnrollments implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final CourseListBase list = (CourseListBase) new CourseListView(context.getYnParameter("basic"), ListMode.ENROLLMENTSLIST.name())
				.load(context);
		context.getPageBuffer().append(list.render(context));
	}
}

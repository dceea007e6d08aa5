package com.lorlator.tx.catalog;

import org.joda.time.DateTime;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.resource.ResourceViewType;
import com.lorlator.appl.schedule.planner.PlannerSelection;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.session.SessionFilter;
import com.lorlator.view.BasePage2;
import com.lorlator.view.PageContext;
import com.lorlator.view.scheduling.ScheduleView;

/**
 * Shows the resource planner by instructor, from today, under the filter of the hours ({@code fromTime}, {@code toTime})
 * and weekdays ({@code firstDay}, {@code lastDay}) of the request over the objects the user may see.
 */
@RequiredPermission(Permission.MODULE_SESSION_EDITOR)
public class ResourcePlanner implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final ScheduleView planner = new ScheduleView(context, "planner", new DateTime(), true, ResourceViewType.INSTRUCTOR,
			PlannerSelection.RESOURCES, true);
		final SessionFilter filter = new SessionFilter(context.getStringParameter("fromTime"), context.getStringParameter("toTime"),
			context.getIntParameter("firstDay"), context.getIntParameter("lastDay"));
		final PermittedObjectPool pool = context.getPermittedObjectPool();
		context.setView(new BasePage2() {
			@Override
			protected void formatBody(final PageContext page) {
				page.getPageBuffer().append(ScheduleView.createPermittedFilterForm(page.getBundle(), page, filter, pool));
				page.getPageBuffer().append(planner.generate());
			}
		});
	}
}

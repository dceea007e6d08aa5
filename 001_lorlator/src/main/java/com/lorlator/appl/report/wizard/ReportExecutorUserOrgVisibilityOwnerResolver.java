package com.lorlator.appl.report.wizard;

import com.lorlator.appl.user.Assignment;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.SchedulerContext;

/**
 * The visibility of the report's owner limits its rows: in a scheduled run that of the owner of the wizard
 * report, otherwise that of the user who runs it.
 */
public class ReportExecutorUserOrgVisibilityOwnerResolver implements ReportExecutorUserOrgVisibilityResolver {

	@Override
	public Assignment resolve(ReportContext ctx) {
		if (ctx instanceof SchedulerContext && ((SchedulerContext) ctx).getOwner() != null) {
			return ((SchedulerContext) ctx).getOwner();
		}
		return ctx != null ? ctx.getUser() : null;
	}
}

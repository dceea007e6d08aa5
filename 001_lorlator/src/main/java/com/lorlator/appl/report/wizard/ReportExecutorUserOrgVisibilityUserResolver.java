package com.lorlator.appl.report.wizard;

import com.lorlator.appl.user.Assignment;
import com.lorlator.newreports.ReportContext;

/**
 * The visibility of the user who runs the report limits its rows.
 */
public class ReportExecutorUserOrgVisibilityUserResolver implements ReportExecutorUserOrgVisibilityResolver {

	@Override
	public Assignment resolve(ReportContext ctx) {
		return ctx != null ? ctx.getUser() : null;
	}
}

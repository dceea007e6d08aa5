package com.lorlator.appl.report.wizard;

import com.lorlator.appl.user.Assignment;
import com.lorlator.newreports.ReportContext;

/**
 * Resolves the user whose organization visibility limits the rows of a report run.
 */
public interface ReportExecutorUserOrgVisibilityResolver {

	Assignment resolve(ReportContext ctx);
}

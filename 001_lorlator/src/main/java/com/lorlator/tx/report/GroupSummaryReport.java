package com.lorlator.tx.report;

import java.io.OutputStream;
import java.util.Collections;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.dao.report.ReportItem;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.report2.DetailedReport;
import com.lorlator.view.report2.ReportBase;

/**
 * The group summary report ({@link DetailedReport}); parameter {@code detailed} (Y/N) shows each group with its path.
 */
@RequiredPermission(Permission.REPORT_MANAGER)
public class GroupSummaryReport extends CsvReportTransaction {

	@Override
	protected ReportBase<?> createReport(final TransactionContext context, final OutputStream os) {
		return new DetailedReport(Collections.<ReportItem>emptyList(), null, context, null, null,
			context.getYnParameter("detailed", false), true, os);
	}
}

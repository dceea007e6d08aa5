/*
 * Supplies the group report that the CSV base writes into a buffer and sends as text/csv.
 */
package com.lorlator.tx.report;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.dao.report.CourseItem;
import com.lorlator.dao.report.Score2;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.report2.GroupReport;
import com.lorlator.view.report2.ReportBase;

/** The score report of the group (parameter {@code groupId}) ({@link GroupReport}). */
@RequiredPermission(Permission.REPORT_MANAGER)
public class GroupScoreReport extends CsvReportTransaction {

	@Override
	protected ReportBase<?> createReport(final TransactionContext context, final OutputStream os) {
		// No scores and no course items are passed here; the group id, the context and the stream
		// are the only inputs filled in.
		return new GroupReport(Collections.<Score2>emptyList(), context.getStringParameter("groupId"), null, context, null, null,
			false, Collections.<String, Collection<CourseItem>>emptyMap(), os);
	}
}

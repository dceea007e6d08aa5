package com.lorlator.tx.report;

import java.io.OutputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.dao.report.ReportItem;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.JdbcUtil;
import com.lorlator.view.report2.DetailedReport;
import com.lorlator.view.report2.ReportBase;

/**
 * The group summary report ({@link DetailedReport}); parameter {@code detailed} (Y/N) shows each group with its path.
 */
@RequiredPermission(Permission.REPORT_MANAGER)
public class GroupSummaryReport extends CsvReportTransaction {

	@Override
	protected ReportBase<?> createReport(final TransactionContext context, final OutputStream os) {
		return new DetailedReport(loadItems(context.getConnection()), null, context, null, null,
			context.getYnParameter("detailed", false), true, os);
	}

	/**
	 * A row for each group of the active transcript records: its participants, their records finished with success
	 * ({@link CourseStatus#isSuccessful}), all their records (each one to complete), and the participants whose records are
	 * all finished with success. No table holds a group's parents: no path.
	 */
	private static List<ReportItem> loadItems(final Connection connection) {
		final List<NullableParam> successful = new ArrayList<NullableParam>();
		for (final CourseStatus status : CourseStatus.values()) {
			if (CourseStatus.isSuccessful(status)) {
				successful.add(new StringParam(status.getValue()));
			}
		}
		final StringBuilder isSuccessful = new StringBuilder();
		JdbcUtil.appendInClause(isSuccessful, "t.STATUS", successful.size());
		final List<NullableParam> params = new ArrayList<NullableParam>(successful);
		params.addAll(successful);
		params.add(new StringParam("Y"));
		return QueryRunner.queryWithList("GroupSummaryReport.loadItems", connection,
			"SELECT t.GROUP_ID, COALESCE(g.name, t.GROUP_ID), COUNT(DISTINCT t.USER_ID), SUM(CASE WHEN " + isSuccessful + " THEN 1 ELSE 0 END),"
				+ " COUNT(*), COUNT(DISTINCT t.USER_ID) - COUNT(DISTINCT CASE WHEN " + isSuccessful + " THEN NULL ELSE t.USER_ID END)"
				+ " FROM TRANSCRIPT t LEFT JOIN user_group g ON g.id = t.GROUP_ID WHERE t.GROUP_ID IS NOT NULL AND t.ACTIVE = ?"
				+ " GROUP BY t.GROUP_ID, g.name ORDER BY 2",
			(RowMapper<ReportItem>) rs -> new ReportItem(rs.getString(1), rs.getString(2), Collections.<String>emptyList(),
				rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getInt(6)),
			params);
	}
}

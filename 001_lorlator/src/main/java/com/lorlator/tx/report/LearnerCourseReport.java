package com.lorlator.tx.report;

import java.io.OutputStream;
import java.util.List;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.dao.records.CourseLevel;
import com.lorlator.dao.report.CourseItem;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.report2.EnrollmentReport;
import com.lorlator.view.report2.ReportBase;

/**
 * The signed-in user's course report ({@link EnrollmentReport}) of the courses of the user's active transcript records,
 * with the progress recorded; no column holds a deadline, a change date or a compliance rule.
 */
@RequiredPermission(Permission.REPORT_MANAGER)
public class LearnerCourseReport extends CsvReportTransaction {

	@Override
	protected ReportBase<?> createReport(final TransactionContext context, final OutputStream os) {
		final List<CourseItem> courses = QueryRunner.queryForList("LearnerCourseReport.courses", context.getConnection(),
			"SELECT c.title, t.REGISTRATION_DATE, t.COMPLETION_DATE, p.percent_complete FROM TRANSCRIPT t"
				+ " LEFT JOIN course_offering c ON c.id = t.COURSE_ID LEFT JOIN course_progress p ON p.user_id = t.USER_ID AND p.course_id = t.COURSE_ID"
				+ " WHERE t.USER_ID = ? AND t.ACTIVE = 'Y' ORDER BY t.REGISTRATION_DATE",
			rs -> new CourseItem(rs.getString(1), rs.getTimestamp(2), rs.getTimestamp(3), null, null, null, (Integer) rs.getObject(4)),
			new StringParam(context.assignmentId().orNull()));
		return new EnrollmentReport(courses, null, context, null, null, CourseLevel.TOP_LEVEL, null, null,
			context.assignment().orNull(), os);
	}
}

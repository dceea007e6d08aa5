package com.lorlator.tx.report;

import java.io.OutputStream;
import java.util.Collections;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.dao.records.CourseLevel;
import com.lorlator.dao.report.CourseItem;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.report2.EnrollmentReport;
import com.lorlator.view.report2.ReportBase;

/** The signed-in user's course report ({@link EnrollmentReport}). */
@RequiredPermission(Permission.REPORT_MANAGER)
public class LearnerCourseReport extends CsvReportTransaction {

	@Override
	protected ReportBase<?> createReport(final TransactionContext context, final OutputStream os) {
		return new EnrollmentReport(Collections.<CourseItem>emptyList(), null, context, null, null, CourseLevel.TOP_LEVEL, null, null,
			context.assignment().orNull(), os);
	}
}

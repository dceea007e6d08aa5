package com.lorlator.view.report2;

import com.lorlator.appl.report.ReportColumn;
import com.lorlator.dao.report.CourseItem;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

/**
 * Where the learner stands with a course (the message of its status, in the report's language).
 */
final class StatusColumn extends ReportColumn<CourseItem> {

	private final EnrollmentReport report;

	StatusColumn(EnrollmentReport report) {
		super("report.status");
		this.report = report;
	}

	@Override
	public Cell2 getCell(CourseItem item) {
		return CellFactory.create(report.pageContext.getBundle()
			.resolve("report.status." + EnrollmentReport.getProcessor(report).getStatus(item).name()));
	}
}

package com.lorlator.view.report2;

import com.lorlator.appl.report.ReportColumn;
import com.lorlator.dao.report.CourseItem;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

/**
 * The learner's progress in a course, in percent: all of it once completed, else as recorded (empty where
 * nothing is).
 */
final class ProgressColumn extends ReportColumn<CourseItem> {

	private final EnrollmentReport report;

	ProgressColumn(EnrollmentReport report) {
		super("report.progress");
		this.report = report;
	}

	@Override
	public Cell2 getCell(CourseItem item) {
		if (EnrollmentReport.getProcessor(report).getStatus(item) == CourseReportStatus.COMPLETED) {
			return CellFactory.number(100);
		}
		return item.getProgress() == null ? CellFactory.EMPTY : CellFactory.number(item.getProgress());
	}
}

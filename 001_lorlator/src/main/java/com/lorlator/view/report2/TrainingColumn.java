/*
 * A column of the enrollment report whose cell, in every row, is the one course name the report
 * holds; the row's item is not read.
 */
package com.lorlator.view.report2;

import com.lorlator.appl.report.ReportColumn;
import com.lorlator.dao.report.CourseItem;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

/**
 * The training (course) that the report's items belong to.
 */
final class TrainingColumn extends ReportColumn<CourseItem> {

	private final EnrollmentReport report;

	TrainingColumn(EnrollmentReport report) {
		super("report.training");
		this.report = report;
	}

	@Override
	public Cell2 getCell(CourseItem item) {
		// The name is taken from the report on each call, not from the item.
		return CellFactory.create(EnrollmentReport.getCourseName(report));
	}
}

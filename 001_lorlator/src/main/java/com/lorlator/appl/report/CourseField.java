package com.lorlator.appl.report;

import java.util.Date;

import com.lorlator.dao.report.CourseItem;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

/**
 * The columns of a learner's course report: the course's title, when the learner enrolled, completed it and
 * must complete it by, when the record changed last, and whether the learner complies ("Y", "N", or empty
 * where no rule applies).
 */
public final class CourseField {

	public static final ReportColumn<CourseItem> TITLE = new ReportColumn<CourseItem>("report.title") {
		@Override
		public Cell2 getCell(CourseItem item) {
			return CellFactory.create(item.getTitle());
		}
	};

	public static final ReportColumn<CourseItem> ENROLLED_ON = new ReportColumn<CourseItem>("report.enrolledOn") {
		@Override
		public Cell2 getCell(CourseItem item) {
			return date(item.getEnrolledOn());
		}
	};

	public static final ReportColumn<CourseItem> COMPLETED_ON = new ReportColumn<CourseItem>("report.completedOn") {
		@Override
		public Cell2 getCell(CourseItem item) {
			return date(item.getCompletedOn());
		}
	};

	public static final ReportColumn<CourseItem> DEADLINE = new ReportColumn<CourseItem>("report.deadline") {
		@Override
		public Cell2 getCell(CourseItem item) {
			return date(item.getDeadline());
		}
	};

	public static final ReportColumn<CourseItem> LAST_UPDATED_ON = new ReportColumn<CourseItem>("report.lastUpdatedOn") {
		@Override
		public Cell2 getCell(CourseItem item) {
			return date(item.getLastUpdatedOn());
		}
	};

	public static final ReportColumn<CourseItem> COMPLIANCE_STATUS = new ReportColumn<CourseItem>("report.complianceStatus") {
		@Override
		public Cell2 getCell(CourseItem item) {
			return item.getCompliant() == null ? CellFactory.EMPTY : CellFactory.create(item.getCompliant() ? "Y" : "N");
		}
	};

	private CourseField() {
	}

	private static Cell2 date(Date date) {
		return date == null ? CellFactory.EMPTY : CellFactory.date(date);
	}
}

package com.lorlator.view.report2;

import java.util.Collection;

import com.lorlator.appl.report.ReportColumn;
import com.lorlator.dao.report.CourseItem;
import com.lorlator.dao.report.Score2;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

/**
 * The score of a group in the group score report: the share of its members' courses that are completed, in
 * percent (empty where its members have none).
 */
final class ScoreColumn extends ReportColumn<Score2> {

	private final GroupReport report;

	ScoreColumn(GroupReport report) {
		super("report.score");
		this.report = report;
	}

	@Override
	public Cell2 getCell(Score2 score) {
		@SuppressWarnings("unchecked")
		Collection<CourseItem> courses = (Collection<CourseItem>) GroupReport.getMembersByGroup(report).get(score.getGroupId());
		if (courses == null || courses.isEmpty()) {
			return CellFactory.EMPTY;
		}
		int completed = 0;
		for (CourseItem course : courses) {
			if (course.getCompletedOn() != null) {
				completed++;
			}
		}
		return CellFactory.decimal(Math.round(100.0 * completed / courses.size()));
	}
}

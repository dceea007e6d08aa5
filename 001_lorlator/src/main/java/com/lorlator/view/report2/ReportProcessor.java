package com.lorlator.view.report2;

import java.util.Date;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.lorlator.clock.Clock;
import com.lorlator.core.ReportRules;
import com.lorlator.dao.records.CourseLevel;
import com.lorlator.dao.report.CourseItem;

/**
 * Works out, for each course of the enrollment report, where the learner stands: completed; past its deadline
 * (overdue); within the rules' days before it (due soon); else in progress. Items below the top level (modules)
 * have no deadline of their own. The summary counts the courses by status.
 */
final class ReportProcessor {

	private final Map<CourseItem, CourseReportStatus> statuses = new IdentityHashMap<CourseItem, CourseReportStatus>();

	private final Map<CourseReportStatus, Integer> summary = new EnumMap<CourseReportStatus, Integer>(CourseReportStatus.class);

	ReportProcessor(List<CourseItem> items, CourseLevel level, ReportRules rules) {
		long now = Clock.now().getTime();
		for (CourseItem item : items) {
			CourseReportStatus status = statusOf(item, level, rules, now);
			statuses.put(item, status);
			Integer count = summary.get(status);
			summary.put(status, count == null ? 1 : count + 1);
		}
	}

	private static CourseReportStatus statusOf(CourseItem item, CourseLevel level, ReportRules rules, long now) {
		if (item.getCompletedOn() != null) {
			return CourseReportStatus.COMPLETED;
		}
		Date deadline = item.getDeadline();
		if (level == CourseLevel.LEAF || deadline == null) {
			return CourseReportStatus.IN_PROGRESS;
		}
		if (deadline.getTime() < now) {
			return CourseReportStatus.OVERDUE;
		}
		if (deadline.getTime() - now <= TimeUnit.DAYS.toMillis(rules.getDueSoonDays())) {
			return CourseReportStatus.DUE_SOON;
		}
		return CourseReportStatus.IN_PROGRESS;
	}

	CourseReportStatus getStatus(CourseItem item) {
		return statuses.get(item);
	}

	/** The number of courses by status. */
	Map<CourseReportStatus, Integer> getSummary() {
		return summary;
	}
}

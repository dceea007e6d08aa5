package com.lorlator.view.schedule;

import org.apache.ecs.html.Span;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.view.PageContext;

/** The progress line of a course's schedule. */
public final class ScheduleRenderer {

	private ScheduleRenderer() {
	}

	/** The progress date, with the status where asked; null where progress is not shown or there is no date. */
	public static Span renderProgress(String scheduleKey, PageContext context, String progressDate, boolean withDate,
			CourseStatus state, boolean showProgress) {
		if (!showProgress || progressDate == null || progressDate.isEmpty()) {
			return null;
		}
		Span span = new Span(withDate ? progressDate : "");
		if (state != null) {
			span.setClass("progress-" + state.name().toLowerCase(java.util.Locale.ROOT));
		}
		return span;
	}
}

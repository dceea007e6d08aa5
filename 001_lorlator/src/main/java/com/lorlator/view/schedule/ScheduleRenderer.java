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

	/**
	 * The schedule's lines as list items: the main line, then the enrollments and the sessions, each with its title
	 * and its date (with time where asked) in the schedule's time zone.
	 */
	public static org.apache.ecs.Element render(PageContext context, boolean withTime, com.lorlator.appl.nav.NavItem type,
			com.lorlator.appl.schedule.ScheduleEntry main, com.lorlator.appl.ApplicationContext schedule,
			com.lorlator.appl.enrollment.model.EnrollmentStatus status,
			java.util.List<com.lorlator.appl.schedule.ScheduleEntry> enrollments,
			java.util.List<com.lorlator.appl.schedule.ScheduleEntry> sessions) {
		java.util.List<com.lorlator.appl.schedule.ScheduleEntry> lines = new java.util.ArrayList<com.lorlator.appl.schedule.ScheduleEntry>();
		lines.add(main);
		lines.addAll(enrollments);
		lines.addAll(sessions);
		java.text.DateFormat format = com.lorlator.util.EKPDate.dateFormat(withTime, context.getLocale(),
				java.util.Calendar.getInstance(schedule.getTimeZone(), context.getLocale()));
		org.apache.ecs.ElementContainer items = new org.apache.ecs.ElementContainer();
		for (com.lorlator.appl.schedule.ScheduleEntry line : lines) {
			String title = org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(line.getTitle());
			items.addElement(new org.apache.ecs.html.LI(line.getDate() == null ? title : title + " " + format.format(line.getDate())));
		}
		return items;
	}
}

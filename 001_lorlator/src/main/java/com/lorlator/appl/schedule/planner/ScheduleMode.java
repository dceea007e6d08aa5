package com.lorlator.appl.schedule.planner;

import java.util.Date;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.html.A;

/** What the planner schedules: a class session, or a booking of a resource. */
public enum ScheduleMode {
	SCHEDULE_CLASS("planner.mode.class"), BOOK_RESOURCE("planner.mode.booking");

	private final String labelKey;

	ScheduleMode(String labelKey) {
		this.labelKey = labelKey;
	}

	public String getLabel(ResourceBundle bundle) {
		return bundle.getString(labelKey);
	}

	/** The link that opens the planner in the mode on the date, for the user and instructor. */
	public A createLink(ResourceBundle bundle, Set<String> roleNames, Date date, String userId, String instructorId) {
		A link = new A("#", getLabel(bundle));
		link.addAttribute("data-mode", name());
		link.addAttribute("data-date", date == null ? "" : Long.toString(date.getTime()));
		link.addAttribute("data-user", userId == null ? "" : userId);
		link.addAttribute("data-instructor", instructorId == null ? "" : instructorId);
		return link;
	}
}

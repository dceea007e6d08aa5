package com.lorlator.appl.course.overview;

import java.util.Locale;

import com.lorlator.view.PageContext;

/** A course that must be taken before another, with how much of it is still to do. */
public class PrerequisiteItem {

	/** The hover text of a prerequisite. */
	public interface Tooltip {
		String describe(PageContext context, PrerequisiteItem item);
	}

	private final String courseCode;

	private final String name;

	private final String type;

	private final int remaining;

	private final String onClick;

	private final Tooltip tooltip;

	public PrerequisiteItem(String courseCode, String name, RequirementType type, int remaining, String onClick,
			Tooltip tooltip) {
		this.courseCode = courseCode;
		this.name = name;
		this.type = type.name();
		this.remaining = remaining;
		this.onClick = onClick;
		this.tooltip = tooltip;
	}

	/** Satisfied where nothing of it remains to do. */
	public boolean isSatisfied() {
		return remaining <= 0;
	}

	public String getOnClick() {
		return onClick;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public String getName(Locale locale) {
		return name;
	}

	public int getRemaining() {
		return remaining;
	}

	/** The name of its {@link RequirementType}. */
	public String getType() {
		return type;
	}

	public Tooltip getTooltip() {
		return tooltip;
	}
}

/*
 * Holds a course offering's descriptive fields, set once in the constructor and read through
 * getters. The label and tag lists are kept as the references passed in, so callers share any
 * later change to them.
 */
package com.lorlator.dao.metadata;

import java.util.List;

import com.lorlator.core.ContextManager;
import com.lorlator.util.FixedLocalizable;
import com.lorlator.util.Localizable;

/** The descriptive data of a course offering: label, description, calendar, labels, tags and comments. */
public class CourseMetadata {

	private final String label;

	private final String description;

	private final String calendarName;

	private final List<String> labels;

	private final List<String> tags;

	private final String comments;

	public CourseMetadata(String label, String description, String calendarName, List<String> labels,
			List<String> tags, String comments) {
		this.label = label;
		this.description = description;
		this.calendarName = calendarName;
		this.labels = labels;
		this.tags = tags;
		this.comments = comments;
	}

	/**
	 * Wraps the stored label text in a FixedLocalizable, so the result is the same whatever
	 * context is given.
	 */
	public Localizable getLabel(ContextManager contextManager) {
		return new FixedLocalizable(label);
	}

	public String getDescription() {
		return description;
	}

	public String getCalendarName() {
		return calendarName;
	}

	public List<String> getLabels() {
		return labels;
	}

	public List<String> getTags() {
		return tags;
	}

	public String getComments() {
		return comments;
	}
}

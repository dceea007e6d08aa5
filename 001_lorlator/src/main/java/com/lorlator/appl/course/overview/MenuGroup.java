package com.lorlator.appl.course.overview;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/** The groups of the course home page's menu, each with its sections. */
public enum MenuGroup {
	CONTENT(CourseSection.OVERVIEW, CourseSection.NEWS, CourseSection.RECORDS_TRANSCRIPTS),
	COLLABORATION(CourseSection.CONTACT_MY_INSTRUCTORS, CourseSection.CONTACT_MY_LEARNING_GROUP,
			CourseSection.FILE_SHARE_AREA, CourseSection.PEER_COMMENTS);

	private final CourseSection[] sections;

	MenuGroup(CourseSection... sections) {
		this.sections = sections;
	}

	public CourseSection[] getSections() {
		return sections.clone();
	}

	/** Whether one of the group's sections is among the sections given. */
	public boolean containsAny(Set<CourseSection> available) {
		for (CourseSection section : sections) {
			if (available.contains(section)) {
				return true;
			}
		}
		return false;
	}

	public String getLabel(ResourceBundle bundle) {
		return bundle.getString("course.menu." + name().toLowerCase(Locale.ROOT));
	}
}

package com.lorlator.custom.courselist;

import com.lorlator.core.Settings;

import org.apache.ecs.Element;

/** A table of a learner's courses, rendered as HTML. */
public abstract class AbstractCourseTable {

	/** The table. */
	public abstract Element render();

	/** The window that Knowledge Center links open in (setting courseList.knowledgeCenterTarget). */
	protected static String getKnowledgeCenterTarget(Settings userSettings) {
		return userSettings.getString("courseList.knowledgeCenterTarget", "_blank");
	}
}

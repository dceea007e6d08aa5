package com.lorlator.view.util;

import com.lorlator.view.PageContext;

/** Which optional columns a course list shows. */
public class DisplayOptions {

	private final PageContext context;

	public DisplayOptions(PageContext context) {
		this.context = context;
	}

	/** Whether the list shows the column of synchronized courses (setting courseList.syncColumn). */
	public boolean isSyncColumnShown() {
		return context.getContextManager().getSettings().getBoolean("courseList.syncColumn", false);
	}
}

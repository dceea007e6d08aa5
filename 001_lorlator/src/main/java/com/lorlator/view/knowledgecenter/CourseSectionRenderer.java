package com.lorlator.view.knowledgecenter;

import org.apache.ecs.Element;

import com.lorlator.view.PageContext;

/** Renders the side panel of the current section of a course's home page. */
public interface CourseSectionRenderer {

	Element render(PageContext context);

	/** The loop flags of the page; null on its plain path. */
	static int[] controlState() {
		return null;
	}
}

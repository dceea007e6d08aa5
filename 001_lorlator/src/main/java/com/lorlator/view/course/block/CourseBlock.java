package com.lorlator.view.course.block;

import com.lorlator.appl.display.RenderOptions;
import com.lorlator.view.PageContext;

/** A custom block of content on a course's home page. */
public interface CourseBlock {

	/** The block's HTML; blank where it shows nothing. */
	String render(PageContext context, RenderOptions options);
}

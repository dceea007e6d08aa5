package com.lorlator.view.course;

import com.lorlator.view.PageContext;
import com.lorlator.view.widget.CourseLink;

/** Makes the image of a course in the catalog-style course list. */
public class CourseImageLinkFactory {

	/** The image at the URL, without border or alternative text. */
	public CourseLink create(PageContext ctx, String imageUrl) {
		return new CourseLink(imageUrl, 0, "");
	}
}

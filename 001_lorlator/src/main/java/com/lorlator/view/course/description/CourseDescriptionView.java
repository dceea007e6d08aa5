package com.lorlator.view.course.description;

import com.lorlator.appl.transcript.CourseDescriptor;
import com.lorlator.util.DatabaseSession;
import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/** The description of a learner's course that a course list shows with it: the title of the learner's record. */
public class CourseDescriptionView {

	private final CourseDescriptor descriptor;

	/** The style class of the description; null for none. */
	private final String styleClass;

	public CourseDescriptionView(DatabaseSession session, CourseDescriptor descriptor, String styleClass,
			boolean withDates, boolean withGrade) {
		this.descriptor = descriptor;
		this.styleClass = styleClass;
	}

	public CourseDescriptionView(boolean changeCase, CourseDescriptor descriptor, String styleClass,
			boolean withDates, boolean withGrade) {
		this.descriptor = descriptor;
		this.styleClass = styleClass;
	}

	/** Whether there is a description: the learner has a record of the course with a title. */
	public boolean hasContent() {
		return descriptor != null && descriptor.getRecord() != null && descriptor.getRecord().getTitle() != null
				&& !descriptor.getRecord().getTitle().trim().isEmpty();
	}

	/** The description, with links relative to the base path. */
	public Element render(PageContext ctx, String basePath) {
		Div div = new Div(StringEscapeUtils.escapeHtml4(descriptor.getRecord().getTitle()));
		if (styleClass != null) {
			div.setClass(styleClass);
		}
		return div;
	}
}

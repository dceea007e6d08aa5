/*
 * Renders a div, tagged with the course id in a data attribute, holding a link to the
 * RequestExtension transaction for that course, labelled from the page's resource bundle.
 */
package com.lorlator.appl.course;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

import com.lorlator.view.PageContext;

/** The panel where a learner asks for more time in a course. */
public class CourseExtensionPanel {

	private final String courseId;

	public CourseExtensionPanel(String courseId) {
		this.courseId = courseId;
	}

	public Element render(PageContext context) {
		Div panel = new Div();
		panel.setClass("course-extension");
		panel.addAttribute("data-course", courseId);
		// The link target is the transaction URL followed by "&id=" and the course id.
		panel.addElement(new org.apache.ecs.html.A(context.getTransactionUrl("RequestExtension") + "&id=" + courseId,
				context.getBundle().getString("course.requestExtension")));
		return panel;
	}
}

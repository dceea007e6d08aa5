package com.lorlator.custom.courselist;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.transaction.TransactionContext;

import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;

/** The action links of a course list row: the link that opens the row's course while it is open to the learner. */
final class ActionLinks {

	private final String baseUrl;

	private final ResourceBundle bundle;

	ActionLinks(String baseUrl, ResourceBundle bundle) {
		this.baseUrl = baseUrl;
		this.bundle = bundle;
	}

	Element render(TransactionContext context, CourseRow row) {
		ElementContainer out = new ElementContainer();
		if (CourseStatus.isShowable(row.getItem().getStatus())) {
			out.addElement(new A(baseUrl + "?courseId=" + row.getItem().key + "&code=" + row.getItem().code,
					bundle.getString("courseList.open")));
		}
		return out;
	}
}

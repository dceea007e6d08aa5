package com.lorlator.view.enrollment;

import com.lorlator.service.model.CourseItem;

import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Input;

/** What a user may do with a job profile of the record: nothing, see it, or change it. */
enum AccessLevel {
	NONE, VIEW, WRITE;

	/** The profile's checkbox: editable under WRITE, shown disabled under VIEW, none under NONE. */
	Element render(CourseItem item) {
		if (this == NONE) {
			return new StringElement("");
		}
		Input input = new Input(Input.CHECKBOX, "jobProfile", item.id);
		input.setDisabled(this == VIEW);
		return input;
	}
}

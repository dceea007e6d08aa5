package com.lorlator.appl.enrollment;

import java.util.ArrayList;
import java.util.List;

/** How a program update of one learner's section ended, with the result of each action. */
public class EnrollmentResult {

	private UpdateMode mode;

	private CourseSection section;

	private final List<ActionResult> actionResults = new ArrayList<ActionResult>();

	private ResultStatus status;

	private String message;

	public void setMode(UpdateMode mode) {
		this.mode = mode;
	}

	public void setSection(CourseSection section) {
		this.section = section;
	}

	public void addActionResult(ActionResult result) {
		actionResults.add(result);
	}

	public void setStatus(ResultStatus status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

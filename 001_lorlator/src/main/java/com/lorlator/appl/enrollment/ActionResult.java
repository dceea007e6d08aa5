package com.lorlator.appl.enrollment;

/** How one action of a program update on a learner's enrollment ended. */
public class ActionResult {

	public final EnrollmentItem action;

	public final String message;

	public final ResultStatus status;

	public final String courseName;

	public ActionResult(EnrollmentItem action, String message, ResultStatus status, String courseName) {
		this.action = action;
		this.message = message;
		this.status = status;
		this.courseName = courseName;
	}
}

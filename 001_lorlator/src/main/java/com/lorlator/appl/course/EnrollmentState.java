package com.lorlator.appl.course;

import com.lorlator.tx.course.EnrollmentContext;

/** The enrollment that a user's session is changing, if any. */
public class EnrollmentState {

	private EnrollmentContext context;

	public EnrollmentContext getContext() {
		return context;
	}

	public void setContext(EnrollmentContext context) {
		this.context = context;
	}
}

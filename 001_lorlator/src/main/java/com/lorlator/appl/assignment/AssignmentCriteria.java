package com.lorlator.appl.assignment;

import com.lorlator.appl.student.Student;

/** The learner whose assignments (enrollments) are listed. */
public class AssignmentCriteria extends Student {

	public AssignmentCriteria(String userId) {
		super(userId);
	}
}

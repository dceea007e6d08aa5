// Stand-in for the customer's substitute-course rule (com.lorlator.custom.fresenius.tx.substitute), which no
// registry serves. Without the customer's rule no course status can be completed by a substitute course.
package com.lorlator.custom.fresenius.tx.substitute;

import com.lorlator.appl.course.CourseStatus;

public final class SubstituteRules {

	private SubstituteRules() {
	}

	/** Whether a substitute course can complete a course in the status; none can here. */
	public static boolean isSubstitutable(CourseStatus status) {
		return false;
	}
}

package com.lorlator.api.recert;

import com.lorlator.appl.course.EnrollResult;

/** The case of each enroll result in the switch of {@link ReenrollmentProcessor}: 0 for none. */
final class EnrollResultSwitch {

	static final int[] cases = new int[EnrollResult.values().length];

	static {
		cases[EnrollResult.ENROLLED.ordinal()] = 1;
		cases[EnrollResult.ENROLLED_MISSING_REQUIRED_ITEMS.ordinal()] = 2;
		cases[EnrollResult.ENROLLED_CANNOT_PURCHASE.ordinal()] = 3;
	}

	private EnrollResultSwitch() {
	}
}

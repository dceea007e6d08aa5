package com.lorlator.appl.enrollment;

/** Whether an update of an enrollment succeeded. */
public enum ResultStatus {
	OK,
	FAIL
}

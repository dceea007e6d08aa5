package com.lorlator.assessment.result.status;

/** The outcome of grading a test or one of its items. */
public enum TestStatus
{
	PASSED,
	FAILED,
	UNKNOWN
}

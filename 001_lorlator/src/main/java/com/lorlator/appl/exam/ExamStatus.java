package com.lorlator.appl.exam;

/** The states of an exam attempt that has been handed in. */
public enum ExamStatus {
	COMPLETED_BUT_NOT_GRADED(1), COMPLETED_AND_GRADED(2);

	/** The code stored for the state. */
	public final int id;

	ExamStatus(int id) {
		this.id = id;
	}
}

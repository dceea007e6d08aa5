package com.lorlator.appl.progress;

/** How far a running job has come: the number of the step it is at. */
public class ProgressTracker {

	private volatile int step;

	public void setStep(int step) {
		this.step = step;
	}
}

package com.lorlator.appl.exam;

import com.lorlator.appl.ar.assessment.TimeLimitMode;

/**
 * A section of an exam: its title, passing score, whether it was passed and its own time limit.
 */
public final class Section {

	private final String title;

	private final float passingScore;

	private final boolean passed;

	private final TimeLimitMode timeLimitMode;

	private final int timeLimitSeconds;

	public Section(String title, float passingScore, boolean passed, TimeLimitMode timeLimitMode,
			int timeLimitSeconds) {
		this.title = title;
		this.passingScore = passingScore;
		this.passed = passed;
		this.timeLimitMode = timeLimitMode;
		this.timeLimitSeconds = timeLimitSeconds;
	}

	public String getTitle() {
		return title;
	}

	public boolean hasPassingScore() {
		return passingScore > 0;
	}

	public boolean isPassed() {
		return passed;
	}

	public TimeLimitMode getTimeLimitMode() {
		return timeLimitMode;
	}

	public boolean hasTimeLimit() {
		return timeLimitSeconds > 0;
	}
}

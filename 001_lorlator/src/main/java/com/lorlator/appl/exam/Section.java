package com.lorlator.appl.exam;

import com.lorlator.appl.ar.assessment.TimeLimitMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of an exam: its title, passing score, whether it was passed and its own time limit.
 */
public final class Section {

	private final String title;

	private final float passingScore;

	private final boolean passed;

	private final TimeLimitMode timeLimitMode;

	private final int timeLimitSeconds;

	private final List<Integer> criteria = new ArrayList<Integer>();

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

	/** The ids of the pools the section draws its questions from. */
	public List<Integer> getCriteria() {
		return criteria;
	}
}

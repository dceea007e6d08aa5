package com.lorlator.appl.exam;

/**
 * A learner's attempt at an exam.
 */
public class ExamSession {

	private final Section currentSection;

	protected ExamSession(Section currentSection) {
		this.currentSection = currentSection;
	}

	/** The section the learner is in, null before the first and after the last. */
	public Section getCurrentSection() {
		return currentSection;
	}
}

package com.lorlator.appl.exam;

/**
 * The kind of an exam, stored under its id.
 */
public enum ExamType {
	TEST(1, true, true),
	SURVEY(2, false, false),
	EVALUATION(3, false, false),
	SKILL(4, true, true),
	CERTIFICATION(5, true, true),
	SUPERVISOR_ASSESSMENT(6, false, false);

	/** The plain graded exam. */
	public static final ExamType STANDARD_EXAM = TEST;

	public static final ExamType SKILLS_EXAM = SKILL;

	public final int id;

	private final boolean timeLimit;

	private final boolean results;

	ExamType(int id, boolean timeLimit, boolean results) {
		this.id = id;
		this.timeLimit = timeLimit;
		this.results = results;
	}

	/** Whether an exam of this kind may run against a time limit. */
	public boolean hasTimeLimit() {
		return timeLimit;
	}

	/** Whether learners are shown their results by default. */
	public boolean showsResults() {
		return results;
	}

	public static ExamType fromId(int id) {
		for (ExamType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return TEST;
	}
}

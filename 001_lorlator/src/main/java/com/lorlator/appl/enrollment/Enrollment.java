package com.lorlator.appl.enrollment;

/**
 * A learner's enrollment in a module's session: whether it counts for credit, and the grade it gave.
 */
public class Enrollment {

	private final String moduleId;
	private final String sessionId;
	private final boolean counted;
	private final float grade;

	public Enrollment(String moduleId, String sessionId, boolean counted, float grade) {
		this.moduleId = moduleId;
		this.sessionId = sessionId;
		this.counted = counted;
		this.grade = grade;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public boolean isCounted() {
		return counted;
	}

	public float getGrade() {
		return grade;
	}

	/** Whether the enrollment was passed: it counts for credit. */
	public Boolean getPassed() {
		return counted;
	}

	/** The grade, rounded. */
	public int getScore() {
		return Math.round(grade);
	}
}

package com.lorlator.appl.enrollment;

/** A learner's section of a program ({@code program_section} table). */
public class CourseSection {

	public final String id;

	/** The learner's id. */
	public final String siteCode;

	/** Whether the learner's enrollments are set up by an administrator. */
	public final boolean administratorSetup;

	public CourseSection(String id, String siteCode, boolean administratorSetup) {
		this.id = id;
		this.siteCode = siteCode;
		this.administratorSetup = administratorSetup;
	}
}

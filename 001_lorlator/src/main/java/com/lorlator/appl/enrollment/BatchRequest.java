package com.lorlator.appl.enrollment;

/** A request to bring the enrollments of a program's learners up to date. */
public class BatchRequest {

	/** A program: its site code and course number. */
	public static class Program {

		public final String siteCode;

		public final String courseNumber;

		public Program(String siteCode, String courseNumber) {
			this.siteCode = siteCode;
			this.courseNumber = courseNumber;
		}
	}

	public final Program course;

	/** Whether each learner is sent a mail. */
	public final boolean notifyPerson;

	/** The text the mail and the enrollments are given. */
	public final String customMessage;

	public BatchRequest(Program course, boolean notifyPerson, String customMessage) {
		this.course = course;
		this.notifyPerson = notifyPerson;
		this.customMessage = customMessage;
	}
}

package com.lorlator.appl.course;

import com.lorlator.appl.catalog.CatalogManager;

/**
 * Checks the prerequisites of courses, with the catalog they are offered in.
 */
public class PrerequisiteChecker {

	/** Starts the record: in process from the time. */
	public static void start(java.sql.Connection connection, String enrollmentId, java.sql.Timestamp when,
			com.lorlator.appl.esignature.AssignmentIdHelper aiHelper, com.lorlator.core.ContextManager.Environment environment,
			com.lorlator.appl.transcript.TranscriptSource source) {
		com.lorlator.A.values.QueryRunner.update("PrerequisiteChecker.start", connection,
				"UPDATE TRANSCRIPT SET STATUS = ?, START_DATE = ? WHERE ENROLLMENT_ID = ?",
				new com.lorlator.A.values.StringParam(CourseStatus.IN_PROCESS.getValue()),
				new com.lorlator.A.values.TimestampParam(when), new com.lorlator.A.values.StringParam(enrollmentId));
	}


	/** The catalog that is brought up to date when a course changes. */
	public final CatalogManager catalog;

	/** The id of the user on whose behalf courses are changed and learners enrolled. */
	public final String actor;

	/** The settings of the enrollments made on the actor's behalf. */
	public final Settings settings;

	public PrerequisiteChecker(CatalogManager catalog, String actor) {
		this.catalog = catalog;
		this.actor = actor;
		this.settings = new Settings(actor);
	}

	/** The settings of the enrollments made on the actor's behalf: the actor approves them. */
	public static final class Settings {

		private final String approverId;

		Settings(String approverId) {
			this.approverId = approverId;
		}

		public String getApproverId() {
			return approverId;
		}
	}

	/**
	 * Whether the user completed the course of each of the offering's prerequisites (a prerequisite naming no course
	 * counts as met); the flag is not read.
	 */
	public static boolean isSatisfied(com.lorlator.appl.CourseOffering offering, java.sql.Connection connection,
			String userId, com.lorlator.core.ContextManager contextManager, boolean flag) {
		final java.util.List<com.lorlator.appl.transcript.TranscriptRecord2> records = findRecords(connection, userId);
		for (Prerequisite prerequisite : offering.getPrerequisites()) {
			if (!isMet(prerequisite, records)) {
				return false;
			}
		}
		return true;
	}

	/** The user's transcript records. */
	private static java.util.List<com.lorlator.appl.transcript.TranscriptRecord2> findRecords(java.sql.Connection connection,
			String userId) {
		return new com.lorlator.dao.course.CourseRepository(connection).findTranscripts(java.util.Collections.singletonList(userId),
				com.lorlator.util.Range.<java.sql.Timestamp>defaultRange(), false);
	}

	/** Whether one of the records completed the prerequisite's course; a prerequisite naming no course counts as met. */
	private static boolean isMet(Prerequisite prerequisite, java.util.List<com.lorlator.appl.transcript.TranscriptRecord2> records) {
		boolean completed = prerequisite.getCourseId() == null;
		for (com.lorlator.appl.transcript.TranscriptRecord2 record : records) {
			completed |= prerequisite.getCourseId() != null && prerequisite.getCourseId().equals(record.getCourseId())
					&& record.isCompleted();
		}
		return completed;
	}

	/**
	 * Writes the prerequisites of the action's course as a list, each in the title-and-id format and marked as met
	 * where the action's user completed its course. The document root, time zone and the actions under way are not
	 * read.
	 */
	public static void render(java.sql.Connection connection, StringBuilder buffer, java.util.ResourceBundle bundle,
			String documentRoot, CourseActionContext context, com.lorlator.format.IdFormat2 format, java.util.TimeZone timeZone,
			java.util.Map<String, CourseActionContext> actionContexts) {
		final java.util.List<com.lorlator.appl.transcript.TranscriptRecord2> records = findRecords(connection, context.getUserId());
		final org.apache.ecs.html.UL list = new org.apache.ecs.html.UL();
		for (Prerequisite prerequisite : context.getOffering(connection).getPrerequisites()) {
			final boolean completed = isMet(prerequisite, records);
			final org.apache.ecs.html.LI item = new org.apache.ecs.html.LI(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(
					format.format(new com.lorlator.util.AttributeValueInfo(prerequisite.getTitle(), prerequisite.getCourseId()))));
			item.setClass(completed ? "met" : "unmet");
			list.addElement(item);
		}
		buffer.append(list);
	}

	/** The catalog that is brought up to date when a course changes. */
	public CatalogManager getCatalogManager() {
		return catalog;
	}

	/**
	 * Enters the drafted enrollment onto its transcript record: the record is put in the session (term) of the course
	 * with the draft's status, from the source, with the status date as its completion date where the status is a
	 * finished one.
	 */
	public void enrol(com.lorlator.core.ContextManager contextManager, java.sql.Connection connection,
			EnrollmentDraft draft, String courseId, String sessionId, boolean notifyUser, java.sql.Timestamp statusDate,
			String reason, com.lorlator.appl.esignature.AuditContext auditId,
			com.lorlator.appl.transcript.TranscriptSource source) {
		com.lorlator.A.values.QueryRunner.update("PrerequisiteChecker.enrol", connection,
				"UPDATE TRANSCRIPT SET STATUS = ?, LATEST_STATUS = ?, SOURCE = ?, COURSE_ID = ?, SESSION_ID = ?, COMPLETION_DATE = ?"
						+ " WHERE ENROLLMENT_ID = ?",
				new com.lorlator.A.values.StringParam(draft.getStatus().getValue()),
				new com.lorlator.A.values.StringParam(draft.getStatus().getValue()),
				new com.lorlator.A.values.StringParam(source.name()), new com.lorlator.A.values.StringParam(courseId),
				new com.lorlator.A.values.StringParam(sessionId),
				new com.lorlator.A.values.TimestampParam(CourseStatus.isCompleted(draft.getStatus()) ? statusDate : null),
				new com.lorlator.A.values.StringParam(draft.getTranscriptId()));
	}

	/** The same as {@link #enrol}, under the name that the re-enrollment calls. */
	public void updateStatus(com.lorlator.core.ContextManager contextManager, java.sql.Connection connection,
			EnrollmentDraft draft, String courseId, String sessionId, boolean notifyUser, java.sql.Timestamp statusDate,
			String reason, com.lorlator.appl.esignature.AuditContext auditId,
			com.lorlator.appl.transcript.TranscriptSource source) {
		enrol(contextManager, connection, draft, courseId, sessionId, notifyUser, statusDate, reason, auditId, source);
	}

	/** Enrolls the user of the action in its course and item: adds the user's record, not started. */
	public EnrollResult enroll(java.sql.Connection connection, CourseActionContext context) {
		return new ActionManager().perform(connection, context) ? EnrollResult.ENROLLED : EnrollResult.NOT_ENROLLED;
	}

	/**
	 * Adds the drafted enrollment of the draft's user in the course's item as a transcript record with the draft's
	 * status (under the draft's record id where it has one), from the source and origin.
	 *
	 * @return whether the record was added
	 */
	public boolean createEntry(java.sql.Connection connection, EnrollmentDraft draft, String courseId,
			String itemId, com.lorlator.appl.nav.NavItem itemType, String origin, boolean fullAccess,
			com.lorlator.transaction.TransactionContext context, com.lorlator.appl.transcript.TranscriptSource source) {
		String enrollmentId = draft.getTranscriptId() == null || draft.getTranscriptId().isEmpty()
				? java.util.UUID.randomUUID().toString() : draft.getTranscriptId();
		return com.lorlator.A.values.QueryRunner.executeUpdate("PrerequisiteChecker.createEntry", connection,
				"INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, COURSE_ID, SESSION_ID, STATUS, LATEST_STATUS, SOURCE,"
						+ " SOURCE_ID, REGISTRATION_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new com.lorlator.A.values.StringParam(enrollmentId),
				new com.lorlator.A.values.StringParam(draft.getUserId()),
				new com.lorlator.A.values.StringParam(courseId), new com.lorlator.A.values.StringParam(itemId),
				new com.lorlator.A.values.StringParam(draft.getStatus().getValue()),
				new com.lorlator.A.values.StringParam(draft.getStatus().getValue()),
				new com.lorlator.A.values.StringParam(source.name()), new com.lorlator.A.values.StringParam(origin),
				com.lorlator.A.values.TimestampParam.now()) == 1;
	}
}

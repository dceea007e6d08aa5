package com.lorlator.appl.nav;

import java.io.Serializable;

/** A term (scheduled run) of a course: a course session, with the two labels it is shown under. */
public class CourseTerm extends com.lorlator.appl.enrollment.CourseSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	private final String primaryLabel;

	private final String secondaryLabel;

	public CourseTerm(String id, String primaryLabel, String secondaryLabel) {
		super(id, primaryLabel, null);
		this.id = id;
		this.primaryLabel = primaryLabel;
		this.secondaryLabel = secondaryLabel;
	}

	/**
	 * A new term of the course, of a new id, starting from the course's attribute values and the site's defaults of
	 * new terms.
	 */
	public CourseTerm(String domainId, String courseId, NavItem type, java.util.Map<String, String> attributes,
			com.lorlator.config.system.Config.TermDefaults defaults) {
		this(new com.lorlator.core.KeyGenerator().nextKey(), null, null);
		this.courseId = courseId;
		this.attributes.putAll(attributes);
		this.capacity = defaults.getCapacity();
	}

	/** A new term of the course, of the id and code, starting from the site's defaults of new terms, in the time zone. */
	public CourseTerm(String id, String courseId, com.lorlator.appl.course.DeliveryType type, String code,
			com.lorlator.config.system.Config.TermDefaults defaults, java.util.TimeZone timeZone) {
		this(id, null, null);
		this.courseId = courseId;
		this.capacity = defaults.getCapacity();
		setCode(code);
		setTimeZone(timeZone);
	}

	public String getId() {
		return id;
	}

	/** The session of the offering with the term's id; null where there is none. */
	public static com.lorlator.appl.CatalogLookup lookup(String termId, com.lorlator.appl.CourseOffering offering) {
		return termId == null || offering == null ? null : offering.resolveSession(null, termId, null);
	}

	/** The term's attribute values by attribute key. */
	private final java.util.Map<String, String> attributes = new java.util.LinkedHashMap<String, String>();

	/** The title the term was given; null where it keeps the one it was made with. */
	private String title;

	/** Whether the term is not stored yet, whether it was changed, and whether its dates may no longer be changed. */
	private boolean newTerm;

	private boolean updated;

	private boolean datesLocked;

	@Override
	public String getTitle() {
		return title != null ? title : super.getTitle();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The code the term is shown under. */
	public String getCode() {
		return getDisplayCode();
	}

	public void setCode(String code) {
		setDisplayCode(code);
	}

	public void setNew(boolean newTerm) {
		this.newTerm = newTerm;
	}

	/** Whether the term was made and is not stored yet. */
	public boolean isNew() {
		return newTerm;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public void setDatesLocked(boolean datesLocked) {
		this.datesLocked = datesLocked;
	}

	/** Makes the term one of the course's. */
	public void setCourse(com.lorlator.appl.course.CourseGroup course) {
		this.courseId = course.getId();
		this.course = course;
	}

	private transient com.lorlator.appl.course.CourseGroup course;

	/** Sets the dates the term is held between. */
	public void setDates(com.lorlator.util.Range<java.sql.Timestamp> dates) {
		setStartDate(dates.start.orNull());
		setEndDate(dates.end.orNull());
	}

	/** @return the label shown for the term's schedule. */
	public String getPrimaryLabel() {
		return primaryLabel;
	}

	/** @return the label shown for the term's instructor. */
	public String getSecondaryLabel() {
		return secondaryLabel;
	}

	/** The course the term belongs to; null where it was not given. */
	private String courseId;

	public String getCourseId() {
		return courseId;
	}

	/** How the term is charged for. */
	public com.lorlator.appl.charge.ChargeType resolveChargeType(com.lorlator.core.ContextManager contextManager,
			java.sql.Connection conn) {
		return com.lorlator.appl.charge.ChargeSettings.load(conn, id).getChargeType();
	}

	/** The term's price for online payment. */
	public com.lorlator.appl.PriceSetting resolvePaymentPrice(com.lorlator.core.ContextManager contextManager,
			java.sql.Connection conn) {
		return com.lorlator.appl.charge.ChargeSettings.load(conn, id).getPaymentPrice();
	}

	/** The term's price per registration. */
	public com.lorlator.appl.PriceSetting resolveRegistrationPrice(com.lorlator.core.ContextManager contextManager,
			java.sql.Connection conn) {
		return com.lorlator.appl.charge.ChargeSettings.load(conn, id).getRegistrationPrice();
	}

	private int capacity;

	/** The number of seats of the term; 0 where it has no limit. */
	public int getCapacity() {
		return capacity;
	}

	/** The dates the term is held between. */
	public com.lorlator.appl.course.DateRange getDates() {
		return new com.lorlator.appl.course.DateRange(getStartDate(), getEndDate());
	}

	/** Whether the learner can be prompted to pick from the term: it has items to pick. */
	public boolean canPrompt() {
		return requiresPrompt(getStatus(), null);
	}

	/** Whether the term's enrollment status is one of the statuses. */
	public boolean hasStatusIn(java.util.Set<EnrollmentStatus> statuses) {
		return statuses.contains(getStatus());
	}

	/*
	 * What the session sync keeps of a term (course_session and course_session_instructor tables): the id that
	 * requests name the session by, the status it sets, its schedule text, the key of its external (WebEx) meeting and
	 * the meeting's record, who changed it, its instructors and when it was last saved.
	 */
	private String sessionId;

	private EnrollmentStatus termStatus;

	private String schedule;

	private String externalSessionKey;

	private com.lorlator.adapters.virtualclassroom.webex.api.model.SessionRecord webExSession;

	private com.lorlator.appl.esignature.AssignmentIdHelper assignmentIdHelper;

	private java.sql.Timestamp lastModified;

	/** A term of the course that the session sync made or read, under the id that requests name it by. */
	public CourseTerm(String id, String courseId, String sessionId, String title, EnrollmentStatus status) {
		this(id, title, null);
		this.courseId = courseId;
		this.sessionId = sessionId;
		this.title = title;
		this.termStatus = status;
	}

	/** The enrollment in the term that the user's session is changing. */
	private transient com.lorlator.appl.course.EnrollmentState enrollmentState = new com.lorlator.appl.course.EnrollmentState();

	public com.lorlator.appl.course.EnrollmentState getEnrollmentState() {
		if (enrollmentState == null) {
			enrollmentState = new com.lorlator.appl.course.EnrollmentState();
		}
		return enrollmentState;
	}

	public String getSessionId() {
		return sessionId;
	}

	/** The course (module) of the term. */
	public String getModuleId() {
		return courseId;
	}

	public String getName() {
		return getTitle();
	}

	/** Whether the term is closed for enrollment. */
	public boolean isClosed() {
		return getStatus() == EnrollmentStatus.CLOSED;
	}

	@Override
	public EnrollmentStatus getStatus() {
		return termStatus != null ? termStatus : super.getStatus();
	}

	public void setStatus(EnrollmentStatus status) {
		this.termStatus = status;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public void setExternalSessionKey(String externalSessionKey) {
		this.externalSessionKey = externalSessionKey;
	}

	public com.lorlator.adapters.virtualclassroom.webex.api.model.SessionRecord getWebExSession() {
		return webExSession;
	}

	public void setWebExSession(com.lorlator.adapters.virtualclassroom.webex.api.model.SessionRecord webExSession) {
		this.webExSession = webExSession;
	}

	public void setAssignmentIdHelper(com.lorlator.appl.esignature.AssignmentIdHelper assignmentIdHelper) {
		this.assignmentIdHelper = assignmentIdHelper;
	}

	/** The dates the term is held between. */
	public com.lorlator.util.Range<java.sql.Timestamp> getPeriod() {
		return getDateRange();
	}

	/** The same as {@link #getInstructors()}, under the name that the roster report calls. */
	public java.util.Map<String, com.lorlator.appl.user.name.NameOrder> getUsers() {
		return getInstructors();
	}

	public java.sql.Timestamp getLastModified() {
		return lastModified;
	}

	void setLastModified(java.sql.Timestamp lastModified) {
		this.lastModified = lastModified;
	}

	/** Stores the term and its instructors, as of now. */
	public void save(com.lorlator.appl.session.draft.SessionDraft draft) {
		java.sql.Connection connection = draft.getConnection();
		lastModified = com.lorlator.clock.Clock.now();
		com.lorlator.A.values.QueryRunner.update("CourseTerm.save", connection,
				"MERGE INTO course_session (session_id, course_id, session_code, title, enrollment_status, time_zone, schedule,"
						+ " external_key, modified_by, last_modified) KEY (session_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new com.lorlator.A.values.StringParam(getId()), new com.lorlator.A.values.StringParam(courseId),
				new com.lorlator.A.values.StringParam(sessionId), new com.lorlator.A.values.StringParam(getTitle()),
				new com.lorlator.A.values.StringParam(getStatus() == null ? null : getStatus().name()),
				new com.lorlator.A.values.StringParam(getTimeZone() == null ? null : getTimeZone().getID()),
				new com.lorlator.A.values.StringParam(schedule), new com.lorlator.A.values.StringParam(externalSessionKey),
				new com.lorlator.A.values.StringParam(draft.getPrincipal()), new com.lorlator.A.values.TimestampParam(lastModified));
		com.lorlator.A.values.QueryRunner.update("CourseTerm.clearInstructors", connection,
				"DELETE FROM course_session_instructor WHERE session_id = ?", new com.lorlator.A.values.StringParam(getId()));
		for (String userId : getInstructors().keySet()) {
			com.lorlator.A.values.QueryRunner.update("CourseTerm.addInstructor", connection,
					"INSERT INTO course_session_instructor (session_id, user_id) VALUES (?, ?)",
					new com.lorlator.A.values.StringParam(getId()), new com.lorlator.A.values.StringParam(userId));
		}
		if (draft.getAudit() != null) {
			draft.getAudit().record(connection, getId(), "save");
		}
	}

	/** Saves the term as the draft says: see {@link #save}. */
	@Override
	public void accept(com.lorlator.appl.session.draft.SessionDraft draft) {
		save(draft);
	}

	/** The term's label in a list of sessions: its title, and the name of its facility where it is held in one. */
	public String describe(java.util.Locale locale, java.sql.Connection connection, java.util.TimeZone timeZone,
			java.util.Map<?, ?> facilities) {
		final Object facility = facilities.get(getLocation());
		return facility == null ? getTitle() : getTitle() + " - " + ((com.lorlator.appl.facility.FacilityEntry) facility).getName();
	}

	/** The term's label on a roster: its title, and the name of its facility (names by facility id) where it has one. */
	public String describe(java.util.ResourceBundle bundle, java.util.Map<String, String> facilityNames) {
		final String facility = facilityNames.get(getLocation());
		return facility == null ? getTitle() : getTitle() + " - " + facility;
	}

	/** How many learners are enrolled in the term ({@code TRANSCRIPT} rows still active). */
	public int countEnrollments(com.lorlator.core.ContextManager contextManager, java.sql.Connection connection) {
		return countEnrollments(connection, getId());
	}

	/** The seats still free in the term. */
	public int getAvailableSeats(java.sql.Connection connection) {
		return Math.max(0, getCapacity() - countEnrollments(null, connection));
	}

	/** How many learners wait for a seat in the term of the id ({@code TRANSCRIPT} rows on the waiting list). */
	public int getWaitingCount(java.sql.Connection connection, String termId) {
		return com.lorlator.A.values.QueryRunner.queryOne("CourseTerm.getWaitingCount", connection,
				"SELECT COUNT(*) FROM TRANSCRIPT WHERE COURSE_ID = ? AND SESSION_ID = ? AND STATUS = ? AND ACTIVE = 'Y'",
				rs -> rs.getInt(1), new com.lorlator.A.values.StringParam(getCourseId()),
				new com.lorlator.A.values.StringParam(termId),
				new com.lorlator.A.values.StringParam(com.lorlator.appl.course.CourseStatus.WAITLISTED.getValue()));
	}

	/** The same as {@link #getEnrollmentRule()}: how the term fills its waiting list. */
	public EnrollmentRule getWaitlistRule() {
		return getEnrollmentRule();
	}

	/** How many learners are enrolled in the term of the id, in the term's course. */
	public int countEnrollments(java.sql.Connection connection, String termId) {
		return new com.lorlator.dao.appl.catalog.CatalogLookup(connection).countRegistrants(null, termId, getCourseId());
	}

	/** The term's attribute values by attribute id. */
	public java.util.Map<String, String> getAttributeValues() {
		return attributes;
	}

	private com.lorlator.util.Range<java.sql.Timestamp> rankingPeriod = new com.lorlator.util.Range<java.sql.Timestamp>(null, null);

	/** When users may rank the term. */
	public com.lorlator.util.Range<java.sql.Timestamp> getRankingPeriod() {
		return rankingPeriod;
	}

	/** When users may enroll in the term. */
	public com.lorlator.util.Range<java.sql.Timestamp> getEnrollmentPeriod() {
		return getEffectiveDateRange();
	}

	private String typeId;

	public String getTypeId() {
		return typeId;
	}

	/** The names of the term's instructors by user id. */
	public java.util.Map<String, com.lorlator.appl.user.name.NameOrder> getNames() {
		return getInstructors();
	}

	public String getLocationName() {
		return getVenue();
	}

	/** The term's label with the name of its placement (names by placement id). */
	public String describeCapacity(com.lorlator.util.MessageBundle bundle, java.util.Map<String, String> placementNames) {
		return describe(bundle, placementNames);
	}

	/** Whether the term shows its seat count: where it has a capacity. */
	public boolean showsSeatCount(java.sql.Connection connection) {
		return getCapacity() > 0;
	}

	/** The seats left in the term. */
	public int countSeats(com.lorlator.appl.nav.CatalogLoader loader) {
		return getAvailableSeats(loader.getConnection());
	}

	private ApprovalStatus approvalStatus;

	public ApprovalStatus getApprovalStatus() {
		return approvalStatus;
	}

	/** The course that owns the term. */
	public com.lorlator.appl.course.CourseGroup getOwner() {
		return course;
	}

	private String progress;

	public String getProgress() {
		return progress;
	}

	@Override
	public com.lorlator.appl.course.EnrollmentState getState() {
		return getEnrollmentState();
	}

	/** The date by which learners must finish, or the number of days after enrolling; whether the date is enforced. */
	private java.sql.Timestamp deadline;

	private int deadlineDays;

	private boolean deadlineEnforced;

	public void setDeadline(java.sql.Timestamp deadline) {
		this.deadline = deadline;
	}

	public void setDeadlineDays(int deadlineDays) {
		this.deadlineDays = deadlineDays;
	}

	public void setDeadlineEnforced(boolean deadlineEnforced) {
		this.deadlineEnforced = deadlineEnforced;
	}

	/**
	 * The term's title with the replacements (text by placeholder) put in, between the prefix and suffix; the
	 * fallback where the term has no title.
	 */
	public String formatTitle(java.util.ResourceBundle bundle, java.util.Map<String, String> replacements, String prefix,
			String suffix, String fallback) {
		String text = getTitle();
		if (text == null || text.trim().isEmpty()) {
			return fallback;
		}
		if (replacements != null) {
			for (java.util.Map.Entry<String, String> replacement : replacements.entrySet()) {
				text = text.replace(replacement.getKey(), replacement.getValue());
			}
		}
		return prefix + text + suffix;
	}

	/** The catalog the term's course is listed in; null where the course is not known or listed. */
	public String getCatalogCode() {
		return course == null ? null : course.getCatalogCode();
	}

	/** The number of the term's seats: its capacity. */
	public int getCount() {
		return getCapacity();
	}

	/** The title of the term's course; null where the course is not known. */
	public String getCourseTitle() {
		return course == null ? null : course.getTitle();
	}

	/** The same as {@link #getSecondaryLabel()}. */
	public String getSubtitle() {
		return getSecondaryLabel();
	}

	/** The same as {@link #getPrimaryLabel()}. */
	public String getTitleSuffix() {
		return getPrimaryLabel();
	}

	/** The facility the term is held in: the one of its location's id. */
	public com.lorlator.appl.facility.FacilityEntry getFacility() {
		return new com.lorlator.appl.facility.FacilityEntry(getLocation(), true, "", "", "", "0");
	}

	/** The term's schedule note. */
	public String getNote() {
		return schedule;
	}

	/** Whether the term's dates are still to be confirmed: it has neither a start nor an end. */
	public boolean isToBeConfirmed() {
		return !getDateRange().lower.isPresent() && !getDateRange().upper.isPresent();
	}

	/** The term's attribute values. */
	@Override
	public java.util.Map<String, String> getAttributes() {
		return attributes;
	}
}

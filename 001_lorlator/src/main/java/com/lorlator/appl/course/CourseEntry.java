package com.lorlator.appl.course;

import com.lorlator.appl.nav.NavItem;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.UUID;

/** A course in a learner's course list: its code, title, kind of item, offering and status. */
public class CourseEntry implements Comparable<CourseEntry> {

	/** The code of the course's item. */
	public String code;

	public String title;

	/** The kind of navigation item the course is listed under. */
	public NavItem navItem;

	/** The id of the offering the course is taken in. */
	public String offeringId;

	/** The id of the entry's row (of a course's link to its content). */
	public String id;

	private CourseStatus status;

	private Timestamp startDate;

	/** Whether the learner may ask for more time in the course. */
	public boolean showExtensionPanel;

	/** The term of a course group the learner is enrolled in. */
	public String termId;

	private String dateDisplayMode;

	private Timestamp openDate;

	private Timestamp closeDate;

	private String closeReason;

	private String deliveryType;

	private Timestamp registeredDate;

	private Timestamp endDate;

	private com.lorlator.dao.metadata.CourseMetadata metadata;

	/** The item type the course's dates are shown for. */
	public NavItem getScheduleType() {
		return navItem;
	}

	/** The id of the time zone the course's dates are shown in; null for the user's. */
	public String getDateDisplayMode() {
		return dateDisplayMode;
	}

	public Timestamp getOpenDate() {
		return openDate;
	}

	public Timestamp getCloseDate() {
		return closeDate;
	}

	public String getCloseReason() {
		return closeReason;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public Timestamp getRegisteredDate() {
		return registeredDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	public com.lorlator.dao.metadata.CourseMetadata getMetadata() {
		return metadata;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public void setStatus(CourseStatus status) {
		this.status = status;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	/** @return whether work on the course is under way: its status is one that the course list always shows. */
	public boolean isActive() {
		return CourseStatus.isShowable(status);
	}

	/**
	 * Makes sure that the course's bundle has its link to the content ({@code course_link} table); where it has none
	 * and create is set, the link is added (under the id given, else a new one) for the job.
	 */
	public static void synchronize(Connection conn, String courseId, String linkId, AuditContext auditContext,
			boolean create, String bundleId, String jobId) {
		Integer count = QueryRunner.selectValue("CourseEntry.synchronize", conn,
				"SELECT COUNT(*) FROM course_link WHERE course_id = ? AND bundle_id = ?", ColumnType.INTEGER,
				new StringParam(courseId), new StringParam(bundleId));
		if ((count == null || count.intValue() == 0) && create)
			QueryRunner.update("CourseEntry.synchronize", conn,
					"INSERT INTO course_link (id, course_id, bundle_id, updated_by, job_id) VALUES (?, ?, ?, ?, ?)",
					new StringParam(linkId != null ? linkId : UUID.randomUUID().toString()), new StringParam(courseId),
					new StringParam(bundleId),
					new StringParam(auditContext == null ? null : auditContext.getLastUpdatedByUid()),
					new StringParam(jobId));
	}

	// --- the entry as a learner's course list (CourseCache) builds it from a transcript record

	/** The code of the entry's transcript record. */
	public String itemCode;

	/** The code of the entry's course. */
	public String courseId;

	/** The code of the session the course is taken in; null for none. */
	public String sessionId;

	/** The transcript record the entry was built from; null for an entry read on its own. */
	public com.lorlator.appl.transcript.TranscriptRecord2 item;

	private String sharedCode;
	private String sourceCode;
	private String aiccSessionId;
	private String launchCode;
	private String localizedTitle;
	private String localizedVersion;
	public String description;
	private Float score;
	private int attempts;
	private Timestamp completionDate;
	public Timestamp dueDate;
	private int launchType;
	private String locale;
	public String version;
	private boolean selected;
	private boolean shareable;
	private boolean shared;
	private boolean sourceShared;
	private boolean flagged;
	private boolean workflow;
	private com.lorlator.dao.question.LanguageBundle languageBundle;
	private java.util.List<String> links;
	private int grade;
	private Boolean passed;
	private String bundleTitle;
	private String courseTitle;
	private com.lorlator.appl.CourseWindow window;
	private String provider;
	private String duration;
	private float credits;
	private String format;
	private String groupCode;
	private String groupName;
	private int groupSize;
	private Timestamp groupStart;
	private Timestamp groupEnd;
	private String catalogCode;
	private String catalogName;
	private NavItem catalogType;
	public String eventId;
	private DateRange dates;
	private int capacity;
	private String location;
	private Timestamp updated;
	private String crumb;
	private java.util.List<com.lorlator.appl.exam.records.ExamRecord> tests;

	/** The code of the entry's transcript record. */
	public String getCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	/** The kind of navigation item the course is listed under. */
	public NavItem getType() {
		return navItem;
	}

	public void setType(NavItem type) {
		this.navItem = type;
	}

	public String getCourseCode() {
		return courseId;
	}

	public void setCourseCode(String courseCode) {
		this.courseId = courseCode;
		this.key = courseCode;
	}

	public String getSessionCode() {
		return sessionId;
	}

	public void setSessionCode(String sessionCode) {
		this.sessionId = sessionCode;
	}

	public void setItem(com.lorlator.appl.transcript.TranscriptRecord2 item) {
		this.item = item;
	}

	/** The code of the record the entry is shared from; null where it is not shared. */
	public String getSharedCode() {
		return sharedCode;
	}

	public void setSharedCode(String sharedCode) {
		this.sharedCode = sharedCode;
	}

	/** The code of the record the entry comes from (its own code where it has no other source). */
	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	/** The id of the course that the entry's course is based on: the code of the record it is shared from. */
	public String getBaseCourseId() {
		return sharedCode;
	}

	/** Whether the entry's record is the learner's own, not shared from another. */
	public boolean isLocal() {
		return !shared;
	}

	public String getAiccSessionId() {
		return aiccSessionId;
	}

	public void setAiccSessionId(String aiccSessionId) {
		this.aiccSessionId = aiccSessionId;
	}

	/** The AICC session that the entry's record runs in, or null where it has none. */
	public com.lorlator.aicc.runtime.data.session.AiccSession getAiccSession(
			com.lorlator.core.ContextManager contextManager, Connection connection) {
		return aiccSessionId == null ? null
				: com.lorlator.aicc.runtime.data.session.AiccSession.find(connection, aiccSessionId);
	}

	/** The code the course is launched with. */
	public String getLaunchCode() {
		return launchCode;
	}

	/** The same as {@link #getLaunchCode()}, under the name that the catalog home page calls. */
	public String getLaunchUrl() {
		return launchCode;
	}

	/** The id of the offering (module) the entry is for. */
	public String getModuleId() {
		return offeringId;
	}

	public void setLaunchCode(String launchCode) {
		this.launchCode = launchCode;
	}

	public void setLocalizedTitle(String localizedTitle) {
		this.localizedTitle = localizedTitle;
	}

	public void setLocalizedVersion(String localizedVersion) {
		this.localizedVersion = localizedVersion;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	public void setCompletionDate(Timestamp completionDate) {
		this.completionDate = completionDate;
	}

	public void setDueDate(Timestamp dueDate) {
		this.dueDate = dueDate;
	}

	public void setLaunchType(int launchType) {
		this.launchType = launchType;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** Whether the learner chose to show the entry in the course list. */
	public boolean isShown() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Whether the entry's record is pinned to the course list. */
	public boolean isPinned() {
		return item != null && PinMode.PINNED_ONLY.contains(item.getPinMode());
	}

	public void setShareable(boolean shareable) {
		this.shareable = shareable;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	/** Marks the entry as the source of a shared record of the list. */
	public void setSourceShared(boolean sourceShared) {
		this.sourceShared = sourceShared;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	/** Notes whether an approval workflow is defined for the entry's course. */
	public void setWorkflow(boolean workflow) {
		this.workflow = workflow;
	}

	public void setLanguageBundle(com.lorlator.dao.question.LanguageBundle languageBundle) {
		this.languageBundle = languageBundle;
	}

	/** The key of the entry's language bundle; null where it has none. */
	public String getBundleId() {
		return languageBundle == null ? null : languageBundle.getKey();
	}

	public void setBundleTitle(String bundleTitle) {
		this.bundleTitle = bundleTitle;
	}

	public void setLinks(java.util.List<String> links) {
		this.links = links;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setPassed(Boolean passed) {
		this.passed = passed;
	}

	/** The code of the entry's parent record, absent for a top record. */
	public com.google.common.base.Optional<String> getParentId() {
		String parent = item == null ? null : item.getParentName();
		return com.google.common.base.Optional.fromNullable(parent == null || parent.trim().isEmpty() ? null : parent);
	}

	public void setCourseDetails(String title, com.lorlator.appl.CourseWindow window, String provider, String duration,
			float credits, String format) {
		this.courseTitle = title;
		this.window = window;
		this.provider = provider;
		this.duration = duration;
		this.credits = credits;
		this.format = format;
	}

	public void setGroupDetails(String code, String name, int size, Timestamp start, Timestamp end) {
		this.groupCode = code;
		this.group = code;
		this.groupName = name;
		this.groupSize = size;
		this.groupStart = start;
		this.groupEnd = end;
	}

	public void setCatalogDetails(String code, String name, NavItem type) {
		this.catalogCode = code;
		this.catalogName = name;
		this.catalogType = type;
	}

	public void setTrainingDetails(String eventId, DateRange dates, int capacity, String location) {
		this.eventId = eventId;
		this.dates = dates;
		this.capacity = capacity;
		this.location = location;
	}

	/** When the entry was last updated; null where it was not. */
	public Timestamp getUpdated() {
		return updated;
	}

	public void setUpdated(Timestamp updated) {
		this.updated = updated;
	}

	/** The learner's crumb in the course. */
	public void setCrumb(String crumb) {
		this.crumb = crumb;
	}

	/** Reads the learner's exam records of the entry's course. */
	public void loadTests(Connection c) {
		java.util.List<com.lorlator.appl.exam.records.ExamRecord> found = item == null ? null
				: com.lorlator.appl.exam.records.ExamRecord.loadByCourseKey(c, item.getUserId()).get(courseId);
		tests = found == null ? java.util.Collections.<com.lorlator.appl.exam.records.ExamRecord>emptyList() : found;
	}

	/** Selects the entries whose records are pinned, so that the list always shows them. */
	public static void prepareSelections(java.util.List<CourseEntry> entries) {
		for (CourseEntry entry : entries) {
			if (entry.isPinned()) {
				entry.setSelected(true);
			}
		}
	}

	/** Alphabetical, by title (the untitled last). */
	@Override
	public int compareTo(CourseEntry other) {
		if (title == null || other.title == null) {
			return title == null ? (other.title == null ? 0 : 1) : -1;
		}
		return String.CASE_INSENSITIVE_ORDER.compare(title, other.title);
	}

	private java.util.TimeZone timeZone;

	/** The time zone the entry's session is held in. */
	public void setTimeZone(java.util.TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public String enrollmentId;

	/** The id of the enrollment the entry was read for; null where it was built from the transcript. */
	public String getEnrollmentId() {
		return enrollmentId;
	}

	public void setEnrollmentId(String enrollmentId) {
		this.enrollmentId = enrollmentId;
	}

	// --- the entry as the course list table groups it

	/** The key of the entry's course: its course code. */
	public String key;

	/** The code of the group of courses the entry belongs to; null for none. */
	public String group;

	/** Whether the learner may change the entry. */
	public boolean editable;

	private String parentKey;

	private boolean highlighted;

	/** Makes the entry head a group under the key. */
	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}

	/** The key of the group the entry is listed in: the key it heads a group under, else its own key. */
	public String getKeyAlias() {
		return parentKey != null ? parentKey : key;
	}

	public boolean isReadOnly() {
		return !editable;
	}

	/** The same as {@link #isLocal()}, under the name that the course list table calls. */
	public boolean isOwned() {
		return isLocal();
	}

	/** Marks the entry to be shown highlighted. */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/** The details of the entry: the course's name and description, and its result's completion date. */
	public Details getDetails() {
		return new Details(title, description, com.google.common.base.Optional.fromNullable(completionDate));
	}

	/**
	 * The details of an entry: the course's name and description, and its result's completion date, absent where it
	 * is not completed.
	 */
	public static final class Details extends CourseDetails {

		public final com.google.common.base.Optional<Timestamp> value;

		Details(String name, String description, com.google.common.base.Optional<Timestamp> value) {
			super(name, description);
			this.value = value;
		}
	}

	/** Whether the course is launched in a new window. */
	public boolean launchInNewWindow;

	/** The id of the time zone of the learner's record; null where it has none. */
	public String getTimeZoneId() {
		return item == null ? null : item.getTimeZoneKey();
	}

	/** The same as {@link #getDetails()}; the entry already holds them. */
	public CourseDetails getDetails(Connection connection, CourseCache cache, java.util.ResourceBundle bundle) {
		return getDetails();
	}

	/** The id of the class (session) the learner is in; null for none. */
	public String classId;

	/** The id of the program the course belongs to; the course's own where it stands alone. */
	public String rootId;

	/** Whether another user (a supervisor) enrolled the learner. */
	public boolean delegated;

	/** The course's credit hours; 0 for none. */
	public int creditHours;

	/** What the course costs; null where it is free. */
	public Float amount;

	/** The learner's flag on the course; null where it is not set. */
	public Boolean flag;

	/** The enrollment the learner chose among the course's; null for none. */
	private String selectedEnrollmentId;

	/** The same as {@link #offeringId}. */
	public String getOfferingId() {
		return offeringId;
	}

	public String getSelectedEnrollmentId() {
		return selectedEnrollmentId;
	}

	public void setSelectedEnrollmentId(String selectedEnrollmentId) {
		this.selectedEnrollmentId = selectedEnrollmentId;
	}

	/** Whether the learner has a score in the course. */
	public boolean hasScore() {
		return score != null;
	}

	/** The term the learner takes the course in: from its start date to the end of its training, either absent. */
	public Term getTerm() {
		return new Term(startDate, dates == null ? null : dates.end);
	}

	/** The dates of a course's term; either may be absent. */
	public static final class Term {

		public final com.google.common.base.Optional<Timestamp> startDate;

		public final com.google.common.base.Optional<Timestamp> endDate;

		Term(Timestamp startDate, Timestamp endDate) {
			this.startDate = com.google.common.base.Optional.fromNullable(startDate);
			this.endDate = com.google.common.base.Optional.fromNullable(endDate);
		}
	}

	/** The entry of the same course as the list holds it; null where the list holds none. */
	public CourseEntry resolve(Connection connection, CourseCache cache, java.util.ResourceBundle bundle) {
		return cache.findEntryByKey(connection, courseId, bundle);
	}

	/** Whether the course is shown to the user in the list. */
	public boolean isVisibleTo(com.lorlator.core.ContextManager contextManager, Connection connection, String userId) {
		return isShown();
	}

	/** Whether the learner's work in the course is tracked: the learner has a record of it. */
	public boolean isTracked() {
		return item != null;
	}

	/** Whether the entry may not be changed. */
	public boolean isLocked() {
		return isReadOnly();
	}

	/** The session of the home item's content; null where the entry has none. */
	public com.lorlator.aicc.runtime.data.session.AiccSession homeResource;

	/** Whether the learner's progress in the course is to be reset. */
	private boolean reset;

	public void setReset(boolean reset) {
		this.reset = reset;
	}

	/** The course's term as "start - end" in the locale and time zone; empty where it has no dates. */
	public String formatDates(com.lorlator.util.CalendarFactory calendars, java.util.Locale locale,
			java.util.TimeZone timeZone) {
		Term term = getTerm();
		java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locale);
		format.setTimeZone(timeZone);
		String start = term.startDate.isPresent() ? format.format(term.startDate.get()) : "";
		return term.endDate.isPresent() ? start + " - " + format.format(term.endDate.get()) : start;
	}

	/** The course's title and id, as the title-and-id format shows them. */
	public com.lorlator.util.AttributeValueInfo getTitleAndId() {
		return new com.lorlator.util.AttributeValueInfo(title, courseId);
	}

	/** The term (offering) the course is taken in. */
	public com.lorlator.appl.CatalogLookup offering;

	/** The sessions of the course that the learner is booked on. */
	public java.util.List<com.lorlator.appl.CatalogLookup> sessions = new java.util.ArrayList<com.lorlator.appl.CatalogLookup>();

	/** The time zone of the learner's record; the server's where it has none. */
	public java.util.TimeZone getTimeZone() {
		String id = getTimeZoneId();
		return id == null ? java.util.TimeZone.getDefault() : java.util.TimeZone.getTimeZone(id);
	}

	/** The date the course is scheduled to be done by: its due date. */
	public Timestamp getScheduledDate() {
		return dueDate;
	}
}

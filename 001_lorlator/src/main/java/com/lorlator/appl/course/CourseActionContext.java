package com.lorlator.appl.course;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.appl.user.Assignment;

import java.sql.Connection;

/** What an action on a course for a user works with: the user, the course and item, and the term chosen. */
public class CourseActionContext {

	private final Assignment assignment;

	private final CourseOffering offering;

	private final String itemId;

	private final NavItem navItem;

	private final String organizationId;

	private CourseTerm term;

	public CourseActionContext(Assignment assignment, CourseOffering offering, String itemId, NavItem navItem,
			String organizationId) {
		this.assignment = assignment;
		this.offering = offering;
		this.itemId = itemId;
		this.navItem = navItem;
		this.organizationId = organizationId;
	}

	/**
	 * Whether users may take the action on their course under the catalog settings of the organization: where the
	 * settings let users enroll. The flag is not read.
	 */
	public static boolean isAllowed(com.lorlator.core.ContextManager contextManager, Connection conn, CourseOffering offering,
			CourseAction2 action, boolean flag, com.lorlator.appl.catalog.policy.CatalogSettings settings, String organizationId) {
		return settings.isCanEnroll();
	}

	/** Whether users may enroll in the item of the course now: where it has no item, or its enrollment window is open. */
	public static boolean isAllowed(CourseOffering offering, com.lorlator.appl.CatalogLookup item) {
		return item == null || item.getEnrollmentWindow().isOpen(false);
	}

	public Assignment getAssignment(Connection conn) {
		return assignment;
	}

	/** @return the settings of the client the action is done in. */
	public ClientSettings getClientSettings(Connection conn) {
		return ClientSettings.load(conn);
	}

	public CourseOffering getOffering(Connection conn) {
		return offering;
	}

	public String getItemId() {
		return itemId;
	}

	public NavItem getNavItem() {
		return navItem;
	}

	/** @return the id of the organization the action is done for. */
	public String getOrganizationId() {
		return organizationId;
	}

	public CourseTerm getTerm(Connection conn) {
		return term;
	}

	public void setTerm(CourseTerm term) {
		this.term = term;
	}

	private String courseCode;

	private com.lorlator.appl.transcript.TranscriptSource source;

	/** The code the user gave for the enrollment. */
	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	/** Where the enrollment comes from. */
	public com.lorlator.appl.transcript.TranscriptSource getSource() {
		return source;
	}

	public void setSource(com.lorlator.appl.transcript.TranscriptSource source) {
		this.source = source;
	}

	/** The id of the term chosen for the item; null where none was chosen. */
	public String getExternalId() {
		return term == null ? null : term.getId();
	}

	/** The id of the item acted on. */
	public String getCourseId() {
		return itemId;
	}

	/** The id of the course (offering) the item belongs to. */
	public String getOfferingId() {
		return offering.getId();
	}

	public String getTitle() {
		return offering.getTitle();
	}

	public String getUserId() {
		return assignment.getUserId();
	}

	/** The term chosen, with the entries it offers read. */
	public CourseTerm loadCatalog(Connection conn) {
		if (term != null) {
			term.loadEntries(conn);
		}
		return term;
	}

	/** The keys of the entries that the chosen term offers ({@code catalog_entry_price}). */
	public java.util.List<String> getCatalogKeys(Connection conn) {
		return term == null ? java.util.Collections.<String>emptyList()
				: com.lorlator.A.values.QueryRunner.queryForList("catalogEntryPrice.keys", conn,
						"SELECT entry_key FROM catalog_entry_price WHERE session_id = ? ORDER BY entry_key",
						rs -> rs.getString(1), new com.lorlator.A.values.StringParam(term.getId()));
	}

	private String enrollmentId;

	/** An enrollment of the user in the course's session (the chosen term where it is one). */
	public CourseActionContext(Assignment assignment, CourseOffering offering, String sessionId,
			com.lorlator.appl.enrollment.CourseSession session, java.util.Locale locale, String userId) {
		this(assignment, offering, sessionId, offering.getType(), null);
		if (session instanceof CourseTerm) {
			this.term = (CourseTerm) session;
		}
	}

	/** The id of the enrollment the action made; null until it made one. */
	public String getEnrollmentId() {
		return enrollmentId;
	}

	public void setEnrollmentId(String enrollmentId) {
		this.enrollmentId = enrollmentId;
	}

	/** The learner's enrollment in the item of a course of a program, as a program update makes it. */
	public CourseActionContext(Assignment assignment, CourseOffering offering, String itemId,
			com.lorlator.dao.question.OfferingRecord record, CourseSettings courseSettings, String assignmentId) {
		this(assignment, offering, itemId, offering.getType(), null);
	}

	/**
	 * The learner's enrollment in the class of a catalog item, as a re-enrollment makes it from the client for the
	 * program at the date.
	 */
	public CourseActionContext(Assignment assignment, com.lorlator.appl.CatalogLookup item,
			com.lorlator.appl.enrollment.Enrollment enrollment, String clientInfo, String programId,
			java.sql.Timestamp date) {
		this(assignment, new CourseOffering(enrollment.getModuleId(), null, item.getTitle()), enrollment.getSessionId(),
				item.getType(), null);
	}

	/** The course and class the action leads the learner to. */
	private CourseTarget target;

	public void setTarget(CourseTarget target) {
		this.target = target;
	}

	/** What the action is taken as; null for a plain enrollment. */
	private CourseAction2 action;

	private String siteCode;

	private String courseNumber;

	/** The catalog entries that count as equivalent for the learner. */
	private java.util.Collection<com.lorlator.appl.catalog.CatalogEntry> equivalents;

	private boolean batchUpdate;

	private String sectionId;

	private com.lorlator.transaction.TransactionContext transactionContext;

	private boolean autoApprove;

	private boolean requireApproval;

	public void setAction(CourseAction2 action) {
		this.action = action;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public void setCourseNumber(String courseNumber) {
		this.courseNumber = courseNumber;
	}

	public void setEquivalents(java.util.Collection<com.lorlator.appl.catalog.CatalogEntry> equivalents) {
		this.equivalents = equivalents;
	}

	public void setBatchUpdate(boolean batchUpdate) {
		this.batchUpdate = batchUpdate;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public void setTransactionContext(com.lorlator.transaction.TransactionContext transactionContext) {
		this.transactionContext = transactionContext;
	}

	public void setAutoApprove(boolean autoApprove) {
		this.autoApprove = autoApprove;
	}

	public void setRequireApproval(boolean requireApproval) {
		this.requireApproval = requireApproval;
	}

	/** How the action's enrollment ended; null until it was taken. */
	private EnrollResult enrollResult;

	public EnrollResult getEnrollResult() {
		return enrollResult;
	}

	public void setEnrollResult(EnrollResult enrollResult) {
		this.enrollResult = enrollResult;
	}

	/** Who assigned the learner the course: the learner where no manager did. */
	private AssignmentOrigin assignmentOrigin = AssignmentOrigin.SELF_ASSIGNED;

	public AssignmentOrigin getAssignmentOrigin() {
		return assignmentOrigin;
	}

	public void setAssignmentOrigin(AssignmentOrigin assignmentOrigin) {
		this.assignmentOrigin = assignmentOrigin;
	}

	/** The same as {@link #getNavItem()}: the kind of the item acted on. */
	public NavItem getItemType() {
		return navItem;
	}

	/** The same as {@link #getItemId()}. */
	public String getItemCode() {
		return itemId;
	}

	/** The code of the course. */
	public String getCode() {
		return offering.getCode();
	}

	/** The id of the term chosen, which the item is acted on in. */
	public String getParentCode() {
		return getExternalId();
	}

	/** The same as {@link #getOffering(Connection)}: the course (module) acted on. */
	public CourseOffering getModule(Connection conn) {
		return getOffering(conn);
	}

	/** The course's catalog entry of the item acted on; null where the course offers none. */
	public com.lorlator.appl.CatalogLookup getCatalogEntry(Connection conn) {
		return offering.getCatalogItems().get(itemId);
	}

	/** The course's own catalog entry, for an item of the course's home; null where the course has none. */
	public com.lorlator.appl.CatalogLookup getHomeCatalogEntry(Connection conn) {
		return offering.getCatalogItems().get(offering.getId());
	}

	/** The key of the catalog settings that the action is taken under: the course's. */
	public String getSettingsKey() {
		return offering.getId();
	}

	/** The page to go back to when the action is done; null for none. */
	private String returnUrl;

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	/** Whether learners act for themselves: where no manager assigned the course. */
	public boolean isSelfRegistration() {
		return assignmentOrigin == AssignmentOrigin.SELF_ASSIGNED;
	}

	/** The id of the approver chosen for the enrollment; null where none was chosen. */
	private String approverId;

	public String getSelectedApproverId(Connection conn) {
		return approverId;
	}

	public void setApproverId(String approverId) {
		this.approverId = approverId;
	}

	/** The approver of the enrollment where none was chosen: the user who owns the course. */
	public String getDefaultApproverId(Connection conn) {
		final java.util.List<String> owners = com.lorlator.A.values.QueryRunner.queryForList("CourseActionContext.owner", conn,
				"SELECT owner_id FROM course_offering WHERE id = ?", rs -> rs.getString(1),
				new com.lorlator.A.values.StringParam(offering.getId()));
		return owners.isEmpty() ? null : owners.get(0);
	}
}

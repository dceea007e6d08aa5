package com.lorlator.appl.catalog.registration;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseGroup;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.format.IdFormat2;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.util.AccessChecker;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A learner's registration request for a course item, as the request names it: the item (parameter
 * {@code itemCode}), its catalog ({@code catalogId}), the term chosen ({@code termId}), the requested start
 * ({@code startDate}), the learner's note ({@code note}), the language whose title is shown ({@code manualCe}),
 * the link the page sums up in ({@code summary}), the qualification and the prerequisites not yet met that the
 * form carries on ({@code qualification}, {@code incompletePrerequisites}), where the request came from
 * ({@code source}), the learners reviewed ({@code assignmentId}, one or more) and the flags {@code review},
 * {@code directDelete}, {@code locked}, {@code noStrictDisplay} and {@code reviewerCheck} (Y/N). Whether the
 * learner is pending approval or on the waiting list comes from the learner's record of the term.
 */
public class RegistrationState {

	private final TransactionContext transactionContext;

	/** The courses read so far, by code: the state serves one request, which asks for its item's course many times. */
	private final Map<String, CourseOffering> offerings = new HashMap<String, CourseOffering>();

	public RegistrationState(final TransactionContext transactionContext) {
		this.transactionContext = transactionContext;
	}

	public TransactionContext getTransactionContext() {
		return transactionContext;
	}

	public Connection getConnection() {
		return transactionContext.getConnection();
	}

	public ContextManager getContextManager() {
		return transactionContext.getContextManager();
	}

	public MessageBundle getResourceBundle() {
		return transactionContext.getBundle();
	}

	public Locale getLocale() {
		return transactionContext.getLocale();
	}

	/** The learner's session, which keeps the registration's state between pages. */
	public UserSession getSessionState() {
		return transactionContext.getUserSession();
	}

	public AccessChecker getAccessChecker() {
		return new AccessChecker(transactionContext);
	}

	/** The context that dates are shown in. */
	public PageContext getDateContext() {
		return transactionContext;
	}

	public IdFormat2 getTitleFormat() {
		return transactionContext.getTitleAndIdFormat();
	}

	private String parameter(final String name) {
		return transactionContext.getStringParameter(name);
	}

	public String getItemCode() {
		return parameter("itemCode");
	}

	public String getCatalogId() {
		return parameter("catalogId");
	}

	public String getTermId() {
		return parameter("termId");
	}

	public String getStartDate() {
		return parameter("startDate");
	}

	public String getNote() {
		return parameter("note");
	}

	public String getTitle() {
		return parameter("title");
	}

	public String getManualCe() {
		return parameter("manualCe");
	}

	public String getSummary() {
		return parameter("summary");
	}

	public String getQualification() {
		return parameter("qualification");
	}

	public String getIncompletePrerequisites() {
		return parameter("incompletePrerequisites");
	}

	public String getSource() {
		return parameter("source");
	}

	public List<String> getAssignmentIds() {
		final String[] ids = transactionContext.getUtf8ParameterValues("assignmentId");
		return ids == null ? Collections.<String>emptyList() : Arrays.asList(ids);
	}

	public boolean isReview() {
		return transactionContext.getYnParameter("review", false);
	}

	public boolean isDirectDelete() {
		return transactionContext.getYnParameter("directDelete", false);
	}

	public boolean isLocked() {
		return transactionContext.getYnParameter("locked", false);
	}

	public boolean isNoStrictDisplay() {
		return transactionContext.getYnParameter("noStrictDisplay", false);
	}

	public boolean isReviewerCheckRequired() {
		return transactionContext.getYnParameter("reviewerCheck", false);
	}

	public CourseOffering getOffering(final String code) {
		return offerings.computeIfAbsent(code, c -> CourseOffering.load(getConnection(), c));
	}

	/** The course's title. */
	public String getDisplayTitle(final String code) {
		return getOffering(code).getTitle();
	}

	/** The kind of the item. */
	public NavItem getItemType() {
		return getOffering(getItemCode()).getItemType();
	}

	/** Whether the course offers terms. */
	public boolean hasSessions() {
		final CourseOffering offering = getOffering(getItemCode());
		return offering instanceof CourseGroup && !((CourseGroup) offering).getTerms().isEmpty();
	}

	/** Whether the learner must still pick one of the course's terms. */
	public boolean needsSessionSelection() {
		return hasSessions() && Validate.isBlank(getTermId());
	}

	/** How many of the learner's records of the course wait for approval. */
	public int getPendingCount() {
		return QueryRunner.queryOne("RegistrationState.pendingCount", getConnection(),
				"SELECT COUNT(*) FROM TRANSCRIPT WHERE USER_ID = ? AND COURSE_ID = ? AND STATUS = ? AND ACTIVE = 'Y'",
				rs -> rs.getInt(1), new StringParam(getLearnerId()), new StringParam(getItemCode()),
				new StringParam(CourseStatus.PENDING_APPROVAL.getValue()));
	}

	/** Whether the learner's record of the term waits for approval. */
	public boolean isPending() {
		return hasTermStatus(CourseStatus.PENDING_APPROVAL);
	}

	/** Whether the learner is on the term's waiting list. */
	public boolean isWaitlisted() {
		return hasTermStatus(CourseStatus.WAITLISTED);
	}

	private boolean hasTermStatus(final CourseStatus status) {
		return QueryRunner.queryOne("RegistrationState.termStatus", getConnection(),
				"SELECT COUNT(*) FROM TRANSCRIPT WHERE USER_ID = ? AND COURSE_ID = ? AND SESSION_ID = ? AND STATUS = ? AND ACTIVE = 'Y'",
				rs -> rs.getInt(1), new StringParam(getLearnerId()), new StringParam(getItemCode()),
				new StringParam(getTermId()), new StringParam(status.getValue())) > 0;
	}

	private String getLearnerId() {
		return transactionContext.assignmentId().orNull();
	}
}

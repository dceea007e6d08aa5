package com.lorlator.appl.course;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.NavItem;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.adapters.courseware.resource.ResourceLauncher;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.content.ContentItem;
import com.lorlator.appl.content.Resource;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.dao.question.QuestionRecord;
import com.lorlator.history.changes.ChangeTracker;
import com.lorlator.launch.ItemConfig;
import com.lorlator.launch.ItemHandler;
import com.lorlator.launch.ItemRule;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

/** A course offered in terms. */
public class CourseGroup extends CourseOffering implements com.lorlator.appl.enrollment.ObjectContainer {

	private static final long serialVersionUID = 1L;

	private final Map<String, CourseTerm> terms;

	private boolean enrollable;

	private boolean enrollmentLimit;

	private boolean compactMode;

	private final com.lorlator.appl.enrollment.ObjectContainer.EnrollmentSettings enrollmentSettings =
		new com.lorlator.appl.enrollment.ObjectContainer.EnrollmentSettings(false, false, false);

	@Override
	public boolean isEnrollable() {
		return enrollable;
	}

	@Override
	public com.lorlator.appl.enrollment.ObjectContainer.EnrollmentSettings getEnrollmentSettings() {
		return enrollmentSettings;
	}

	@Override
	public boolean getEnrollmentLimit() {
		return enrollmentLimit;
	}

	/** Whether the group's terms are shown in one list. */
	public boolean isCompactMode() {
		return compactMode;
	}

	public CourseGroup(String id, String code, String title, Map<String, CourseTerm> terms) {
		super(id, code, title);
		this.terms = new LinkedHashMap<String, CourseTerm>(terms);
	}

	/** The widget formatters of modules of the kind. */
	public static com.lorlator.core.formatter.FormatterFactory getFormatterFactory(NavItem itemType) {
		return new com.lorlator.core.formatter.FormatterFactory();
	}

	/** The formatter of the id for modules of the kind. */
	public static com.lorlator.widget.FormatterSpec getFormatterSpec(int formatterId, NavItem itemType) {
		return getFormatterFactory(itemType).getSpec(formatterId);
	}

	/** The kind of the group, whose name labels it. */
	public NavItem getTypeLabel() {
		return getItemType();
	}

	/** Whether the group counts the days of its terms. */
	private boolean dayCountEnabled;

	public boolean isDayCountEnabled() {
		return dayCountEnabled;
	}

	/** Whether the group's items count up to a maximum. */
	private boolean useMaxCount;

	public void setUseMaxCount(boolean useMaxCount) {
		this.useMaxCount = useMaxCount;
	}

	/** The course's terms in their order. */
	public java.util.List<CourseTerm> getTerms() {
		return new java.util.ArrayList<CourseTerm>(terms.values());
	}

	/** The course's terms by the code they are shown under. */
	public Map<String, CourseTerm> getTermsByCode() {
		Map<String, CourseTerm> byCode = new LinkedHashMap<String, CourseTerm>();
		for (CourseTerm term : terms.values()) {
			byCode.put(term.getCode(), term);
		}
		return byCode;
	}

	/** Adds a new term under the code, owned by the user and held at the location; it waits to be opened. */
	@Override
	public void initialize(String code, String ownerId, String locationId, String mode) {
		CourseTerm term = new CourseTerm(code, getId(), code, code, com.lorlator.appl.nav.EnrollmentStatus.PENDING);
		term.setCourse(this);
		term.setVenue(locationId);
		term.setModifiedBy(ownerId);
		term.setNew(true);
		addTerm(term);
	}

	/** Adds the term to the course's terms. */
	public void addTerm(CourseTerm term) {
		terms.put(term.getId(), term);
	}

	/** The course's attribute values by key: the classifying attribute where it is set. */
	public Map<String, String> getAttributes() {
		return getAttributeKey() == null ? Collections.<String, String>emptyMap()
				: Collections.singletonMap(getAttributeKey(), getAttributeValue());
	}

	/** @return the term with the id, or null if the course has none. */
	public CourseTerm findTerm(String termId) {
		return terms.get(termId);
	}

	/** The same as {@link #findTerm}, under the name that the approval steps call. */
	public CourseTerm getTerm(String termId) {
		return findTerm(termId);
	}

	@Override
	public com.lorlator.appl.enrollment.CourseSession getSession(String code) {
		return findTerm(code);
	}

	/** The group's terms, by id: its sessions. */
	@Override
	public Map<String, CourseTerm> getSessions() {
		return terms;
	}

	/** Whether saving a bundle keeps the course's launch settings as they are. */
	public boolean keepLaunchSettings;

	private int courseType;

	private boolean reviewAllowed;

	private boolean retakeAllowed;

	private ItemConfig config;

	private transient ItemRule launcher;

	private Integer launchSubtype;

	private int launchType;

	private int windowWidth;

	private int windowHeight;

	private String completionRule;

	/** The course type of a launch type: its subtype where it has one, else the type itself. */
	public static int toCourseType(int launchType, Integer launchSubtype) {
		return launchSubtype != null ? launchSubtype.intValue() : launchType;
	}

	/** A new, unsaved course of the kind of item, of the course type. */
	public static CourseGroup forCourseType(int courseType, NavItem itemType) {
		CourseGroup course = new CourseGroup(null, null, null, Collections.<String, CourseTerm>emptyMap());
		course.setItemType(itemType);
		course.setCourseType(courseType);
		return course;
	}

	/** What the program does for courses of the kind of item. */
	public static TypeSupport getTypeSupport(NavItem itemType) {
		return new TypeSupport();
	}

	/** What the program does for courses of a kind of item: the handlers told of removed content links. */
	public static final class TypeSupport {

		private final List<ItemHandler> deleteHandlers = new ArrayList<ItemHandler>();

		public List<ItemHandler> getDeleteHandlers() {
			return deleteHandlers;
		}
	}

	/** The type of the course's content. */
	public int getContentType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public void setReviewAllowed(boolean reviewAllowed) {
		this.reviewAllowed = reviewAllowed;
	}

	public boolean isRetakeAllowed() {
		return retakeAllowed;
	}

	/** The content item the course launches, by the course's id. */
	public static final class ContentRef {

		public final String itemId;

		ContentRef(String itemId) {
			this.itemId = itemId;
		}
	}

	public ContentRef getContentRef() {
		return new ContentRef(getId());
	}

	public void setRetakeAllowed(boolean retakeAllowed) {
		this.retakeAllowed = retakeAllowed;
	}

	public void setConfig(ItemConfig config) {
		this.config = config;
	}

	public ItemRule getLauncher() {
		return launcher;
	}

	public void setLauncher(ItemRule launcher) {
		this.launcher = launcher;
	}

	public void setLaunchSubtype(Integer launchSubtype) {
		this.launchSubtype = launchSubtype;
	}

	public void setLaunchType(int launchType) {
		this.launchType = launchType;
	}

	public int getLaunchType() {
		return launchType;
	}

	/** Where the course's content is launched from, and how (the launch mode). */
	private String launchUrl;

	private int launchMode;

	public void setLaunchUrl(String launchUrl) {
		this.launchUrl = launchUrl;
	}

	public void setLaunchMode(int launchMode) {
		this.launchMode = launchMode;
	}

	public void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}

	public void setWindowHeight(int windowHeight) {
		this.windowHeight = windowHeight;
	}

	public void setCompletionRule(String completionRule) {
		this.completionRule = completionRule;
	}

	/** The launch settings of the course's bundle, of this course type. */
	public ItemConfig resolveConfig(Connection conn, String courseId, ItemConfig bundleConfig) {
		if (bundleConfig.courseType == null)
			bundleConfig.courseType = Integer.valueOf(courseType);
		return bundleConfig;
	}

	/** The course's entries in catalogs, ordered by catalog id. */
	public List<CatalogEntry> getSortedCatalogEntries() {
		List<CatalogEntry> entries = new ArrayList<CatalogEntry>(getCatalogEntries().values());
		entries.sort(Comparator.comparing(CatalogEntry::getCatalogId));
		return entries;
	}

	/** Writes the course's keywords and launch settings; a destination course gets the same. */
	public void saveLinkedSettings(Connection conn, ChangeTracker tracker, CourseGroup destination) {
		QueryRunner.update("CourseGroup.saveLinkedSettings", conn,
				"UPDATE course_offering SET keywords = ?, course_type = ?, review_allowed = ?, retake_allowed = ?,"
						+ " window_width = ?, window_height = ?, completion_rule = ? WHERE id = ?",
				new StringParam(getKeywords()), new IntParam(courseType), ParameterFactory.ofBoolean(reviewAllowed),
				ParameterFactory.ofBoolean(retakeAllowed), new IntParam(windowWidth), new IntParam(windowHeight),
				new StringParam(completionRule), new StringParam(getCourseId()));
		if (destination != null) {
			destination.setKeywords(getKeywords());
			destination.courseType = courseType;
			destination.reviewAllowed = reviewAllowed;
			destination.retakeAllowed = retakeAllowed;
			destination.config = config;
			destination.launcher = launcher;
			destination.launchSubtype = launchSubtype;
			destination.launchType = launchType;
			destination.windowWidth = windowWidth;
			destination.windowHeight = windowHeight;
			destination.completionRule = completionRule;
		}
	}

	/** Removes the course's links to the content. */
	public void removeLinks(Connection conn, String courseId, String contentId, AuditContext auditContext) {
		QueryRunner.update("CourseGroup.removeLinks", conn,
				"DELETE FROM course_link WHERE course_id = ? AND content_id = ?", new StringParam(courseId),
				new StringParam(contentId));
	}

	/** The launcher of the course's content item. */
	public ItemRule loadLauncher(Connection conn) {
		final String contentId = config == null ? null : config.contentId;
		List<ContentItem> items = QueryRunner.query("CourseGroup.loadLauncher", conn,
				"SELECT run_time_environment, test_id, title FROM content_item WHERE id = ?",
				rs -> new ContentItem(new Resource(contentId, rs.getString(1) == null ? null
						: RunTimeEnvironment.valueOf(rs.getString(1)), rs.getString(2), null), rs.getString(3), false,
						false, "", "", "", false, null),
				new StringParam(contentId));
		return new ResourceLauncher(items.isEmpty() ? null : items.get(0), contentId);
	}

	/** The launch record of the course's settings. */
	public QuestionRecord toQuestionRecord() {
		return new QuestionRecord(null, getCourseId(), launchType, launchSubtype, windowWidth, windowHeight,
				Boolean.valueOf(reviewAllowed), Boolean.valueOf(retakeAllowed), completionRule, config, null);
	}

	/** The same as {@link #getCode()}, under the name that the course list calls. */
	public String getGroupCode() {
		return getCode();
	}

	/** The same as {@link #getTitle()}, under the name that the course list calls. */
	public String getGroupName() {
		return getTitle();
	}

	/** The number of the group's terms. */
	public int getGroupSize() {
		return terms.size();
	}

	/** The same as {@link #getStartDate()}, under the name that the course list calls. */
	public java.sql.Timestamp getGroupStart() {
		return getStartDate();
	}

	/** The same as {@link #getEndDate()}, under the name that the course list calls. */
	public java.sql.Timestamp getGroupEnd() {
		return getEndDate();
	}

	/** The id of the first catalog the group is listed in; null for none. */
	@Override
	public String getCatalogCode() {
		return getCatalogEntries().isEmpty() ? null : getCatalogEntries().values().iterator().next().getCatalogId();
	}

	/** The path the group is listed under in its first catalog; null for none. */
	@Override
	public String getCatalogName() {
		return getCatalogEntries().isEmpty() ? null : getCatalogEntries().values().iterator().next().getPath();
	}

	@Override
	public NavItem getCatalogType() {
		return getKind();
	}

	/** A new term of the course with the session id, status and title; it is stored when it is saved. */
	public com.lorlator.appl.nav.CourseTerm createSession(java.sql.Connection connection, com.lorlator.core.ProcessContext context,
			String sessionId, com.lorlator.appl.nav.EnrollmentStatus status, String title, com.lorlator.core.ContextManager contextManager) {
		return new com.lorlator.appl.nav.CourseTerm(new com.lorlator.core.KeyGenerator().nextKey(), getCode(), sessionId, title, status);
	}

	private CourseStatus status;

	private Integer statusCode;

	private java.sql.Timestamp statusDate;

	private String statusNote;

	/** The completion status given to the course as a whole; null where none is. */
	public CourseStatus getStatus() {
		return status;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public java.sql.Timestamp getStatusDate() {
		return statusDate;
	}

	public String getStatusNote() {
		return statusNote;
	}

	/** Records the learner's completion of the course on the transcript record; only a first completion unless forced. */
	static void recordCompletion(Connection connection, CourseGroupBuilder.Completion completion) {
		QueryRunner.update("CourseGroup.recordCompletion", connection,
				"UPDATE TRANSCRIPT SET STATUS = ?, COMPLETION_DATE = ?, ACTIVE = ? WHERE ENROLLMENT_ID = ? AND USER_ID = ?"
						+ (completion.forced ? "" : " AND COMPLETION_DATE IS NULL"),
				new StringParam(CourseStatus.COMPLETED.getValue()),
				new com.lorlator.A.values.TimestampParam(completion.statusDate), new StringParam(completion.active ? "Y" : "N"),
				new StringParam(completion.transcriptId), new StringParam(completion.userId));
	}

	/** The product id and launcher type of the record's course, with its launch settings; (null, 0) where none is stored. */
	static com.lorlator.util.Pair<com.lorlator.util.Pair<String, Integer>, com.lorlator.launch.LaunchSettings> findLaunchInfo(
			Connection connection, String transcriptId) {
		java.util.List<com.lorlator.util.Pair<String, Integer>> rows = QueryRunner.queryList("CourseGroup.findLaunchInfo",
				connection, "SELECT d.organization_id, d.launcher_type FROM TRANSCRIPT t JOIN course_descriptor d"
						+ " ON d.course_id = t.COURSE_ID WHERE t.ENROLLMENT_ID = ?",
				rs -> com.lorlator.util.Pair.of(rs.getString(1), rs.getInt(2)), new StringParam(transcriptId));
		return com.lorlator.util.Pair.of(rows.isEmpty() ? com.lorlator.util.Pair.of((String) null, 0) : rows.get(0),
				new com.lorlator.launch.LaunchSettings());
	}

	/** The same as {@link #getContentType()}, under the name that the session editor calls. */
	public int getCourseType() {
		return courseType;
	}

	@Override
	public java.util.List<CourseTerm> findTerms(CourseQuery query) {
		return getTerms();
	}

	/** Whether the course's terms are listed under it: where it has any. */
	public boolean isExpandable() {
		return !getTerms().isEmpty();
	}
}

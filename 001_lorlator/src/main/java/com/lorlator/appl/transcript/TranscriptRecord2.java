package com.lorlator.appl.transcript;

import com.lorlator.appl.course.CourseAction2;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.nav.NavItem;

import java.sql.Timestamp;

/** A learner's transcript record of a course: its status, group, dates and the key of the time zone it was taken in. */
public class TranscriptRecord2 implements Item2 {

	private CourseStatus status;

	private String groupId;

	private String timeZoneKey;

	private Timestamp registrationDate;

	private Timestamp completionDate;

	private Timestamp startDate;

	private Timestamp endDate;

	private String name;

	private String parentName;

	private String alias;

	private String courseCode;

	private String grade;

	private String groupKey;

	private String filterValue;

	private CourseAction2 ownerType;

	private AssignmentIdHelper assignment;

	private NavItem navItem;

	private String userId;

	private String courseId;

	private String parentId;

	private String pathCourseId;

	private String moduleId;

	private String sessionId;

	private String title;

	private String credits;

	private String points;

	private float pointValue;

	public CourseStatus getStatus() {
		return status;
	}

	public void setStatus(CourseStatus status) {
		this.status = status;
	}

	/** @return the code of the record's status, or null if it has none. */
	public String getCourseStatusCode() {
		return status == null ? null : status.name();
	}

	/** @return the id of the group (organization) the learner belongs to. */
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/** @return the key of the time zone in which the course was taken. */
	public String getTimeZoneKey() {
		return timeZoneKey;
	}

	public void setTimeZoneKey(String timeZoneKey) {
		this.timeZoneKey = timeZoneKey;
	}

	public Timestamp getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(Timestamp registrationDate) {
		this.registrationDate = registrationDate;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Timestamp completionDate) {
		this.completionDate = completionDate;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	public void setEndDate(Timestamp endDate) {
		this.endDate = endDate;
	}

	/** The name the record is found by in its course's tree. */
	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name of the record's parent in the course tree; blank for a top record. */
	@Override
	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	/** The name of the record this one stands for; null for none. */
	@Override
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/** The key of the catalog group the record counts for. */
	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	/** The value the record's home item is filtered by. */
	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	/** Who or what made the record. */
	public CourseAction2 getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(CourseAction2 ownerType) {
		this.ownerType = ownerType;
	}

	/** The id the record is audited under. */
	public AssignmentIdHelper getAssignment() {
		return assignment;
	}

	public void setAssignment(AssignmentIdHelper assignment) {
		this.assignment = assignment;
	}

	/** When the record was last updated: the time its audit id holds; null where it has none. */
	public Timestamp getLastUpdatedDate() {
		return assignment == null ? null : assignment.getLastUpdatedDate();
	}

	/** The navigation item the record's course is shown under. */
	public NavItem getNavItem() {
		return navItem;
	}

	public void setNavItem(NavItem navItem) {
		this.navItem = navItem;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private String enrollmentId;

	private String attemptId;

	private String courseVersion;

	private String courseLocale;

	/** The enrollment (parent transcript) that the record belongs to. */
	public String getEnrollmentId() {
		return enrollmentId;
	}

	/** The exam session of the record's attempt; null where there is none. */
	public String getAttemptId() {
		return attemptId;
	}

	public String getCourseVersion() {
		return courseVersion;
	}

	public String getCourseLocale() {
		return courseLocale;
	}

	private com.lorlator.appl.course.CourseGroup course;

	private String userName;

	/** The record's course; null where it was not loaded with the record. */
	public com.lorlator.appl.course.CourseGroup getCourse() {
		return course;
	}

	/** The settings of the record's course: the course. */
	public com.lorlator.appl.course.CourseGroup getCourseSettings() {
		return course;
	}

	public String getUserName() {
		return userName;
	}

	/** Whether the record is finished. */
	public boolean isCompleted() {
		return com.lorlator.appl.course.CourseStatus.isCompleted(status);
	}

	public String getCourseId() {
		return courseId;
	}

	/** The same as {@link #getCourseId()}: the learning object the record is of. */
	public String getLearningId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/** The id of the course the record's course belongs to; the course's own id for a top course. */
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/** The id of the course the record's course leads on to on its path; blank where it leads nowhere. */
	public String getPathCourseId() {
		return pathCourseId;
	}

	public void setPathCourseId(String pathCourseId) {
		this.pathCourseId = pathCourseId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	/** The same as {@link #getSessionId()}, under the name that the re-enrollment calls. */
	public String getOfferingId() {
		return getSessionId();
	}

	public String getSessionId() {
		return sessionId;
	}

	/** The same as {@link #getCourseId()}, under the name that the approval steps call. */
	public String getCourseTypeId() {
		return courseId;
	}

	/** The same as {@link #getCourseId()}, under the name that the completion calculator calls. */
	public String getCourseKey() {
		return courseId;
	}

	/** The same as {@link #getUserId()}, under the name that the completion calculator calls. */
	public String getOwnerId() {
		return userId;
	}

	/** The course whose completion a shared record takes over: the course it was reached through. */
	public String getSharedId() {
		return pathCourseId;
	}

	/** The same as {@link #getSessionId()}, under the name that the completion calculator calls. */
	public String getItemId() {
		return sessionId;
	}

	/** The same as {@link #getSessionId()}, under the name that the approval steps call. */
	public String getItemKey() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The credits the course gives, as entered. */
	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	/** The points the course gives, as entered. */
	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	/** The points the record counts for. */
	public float getPointValue() {
		return pointValue;
	}

	public void setPointValue(float pointValue) {
		this.pointValue = pointValue;
	}

	// Guards that the transcript code reads before its loops: it doesn't stop early and keeps going.

	public static boolean stopEarly() {
		return false;
	}

	public static boolean keepGoing() {
		return true;
	}

	private String sessionName;

	/** The name of the session the record was taken in; null where it has none. */
	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	// --- the record as a learner's course list (CourseCache) reads it

	private String sharedCode;
	private com.lorlator.appl.course.PinMode pinMode = com.lorlator.appl.course.PinMode.UNPINNED;
	private String locale;
	private String localizedTitle;
	private String localizedVersion;
	private String description;
	private String sourceCode;
	private String aiccSessionId;
	private Float score;
	private int attempts;
	private Timestamp dueDate;
	private int launchType;
	private java.util.List<String> links = new java.util.ArrayList<String>();

	/** The same as {@link #getCourseId()}, under the name that the course list calls. */
	public String getCode() {
		return courseId;
	}

	/** The same as {@link #getSessionId()}, under the name that the course list calls. */
	public String getSessionCode() {
		return sessionId;
	}

	/** The same as {@link #getNavItem()}, under the name that the course list calls. */
	public NavItem getType() {
		return navItem;
	}

	/** The code of the record this one is shared from; null where it is not shared. */
	public String getSharedCode() {
		return sharedCode;
	}

	public void setSharedCode(String sharedCode) {
		this.sharedCode = sharedCode;
	}

	/** How the record is pinned to the learner's course list. */
	public com.lorlator.appl.course.PinMode getPinMode() {
		return pinMode;
	}

	/** The language of the record's bundle. */
	public String getLocale() {
		return locale;
	}

	public String getLocalizedTitle() {
		return localizedTitle;
	}

	public String getLocalizedVersion() {
		return localizedVersion;
	}

	public String getDescription() {
		return description;
	}

	/** The code of the record this one was copied from; null for none. */
	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public String getAiccSessionId() {
		return aiccSessionId;
	}

	public Float getScore() {
		return score;
	}

	public int getAttempts() {
		return attempts;
	}

	public Timestamp getDueDate() {
		return dueDate;
	}

	public int getLaunchType() {
		return launchType;
	}

	/** The links of the record's course. */
	public java.util.List<String> getLinks() {
		return links;
	}

	/** The record's enrollment id. */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The page (language version) of the course that the record is for: its language. */
	public String getPageId() {
		return courseLocale;
	}

	/** The same as {@link #getNavItem()}, under the name that the attendance calendar calls. */
	public NavItem getCourseType() {
		return navItem;
	}
}

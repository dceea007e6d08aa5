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
}

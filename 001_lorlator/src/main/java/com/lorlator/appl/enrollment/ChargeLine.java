package com.lorlator.appl.enrollment;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.CourseOffering;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Objects;

/**
 * An item (module) of a course session: which item, of what type, whether it is mandatory, active or marked as
 * deleted, and the points it counts towards the session's threshold. Two lines are equal when they hold the same
 * item.
 */
public class ChargeLine implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemId;

	private String itemType;

	private String parentId;

	private String ownerId;

	private boolean mandatory;

	private boolean active = true;

	private boolean deleted;

	private float points;

	/** The name of the item, read by {@link #load}; null where the item has none of its own. */
	private String name;

	private String linkedModuleId;

	public ChargeLine() {
	}

	/** A line as it is stored for a session. */
	public ChargeLine(String itemId, String itemType, String parentId, String ownerId, boolean mandatory,
			boolean active, boolean deleted, float points) {
		this.itemId = itemId;
		this.itemType = itemType;
		this.parentId = parentId;
		this.ownerId = ownerId;
		this.mandatory = mandatory;
		this.active = active;
		this.deleted = deleted;
		this.points = points;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemType() {
		return itemType;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	/** The same as {@link #isMandatory()}, under the name that the completion calculator calls. */
	public boolean isRequired() {
		return mandatory;
	}

	/** The same as {@link #getItemId()}, under the name that the completion calculator calls. */
	public String getKey() {
		return itemId;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public float getPoints() {
		return points;
	}

	/** Whether the settings of this line differ from those of the other line of the same item. */
	public boolean isChangedFrom(ChargeLine other) {
		return !Objects.equals(itemType, other.itemType) || mandatory != other.mandatory || active != other.active
				|| deleted != other.deleted || Float.compare(points, other.points) != 0
				|| !Objects.equals(parentId, other.parentId) || !Objects.equals(ownerId, other.ownerId);
	}

	/** Reads the type, points and name of the item from the catalog. */
	public void load(Connection conn) {
		QueryRunner.queryOne("ChargeLine.load", conn, "SELECT ITEM_TYPE, POINTS, NAME FROM CATALOG_ITEM WHERE ITEM_ID = ?",
				rs -> {
					itemType = rs.getString(1);
					points = rs.getFloat(2);
					name = rs.getString(3);
					return this;
				}, new StringParam(itemId));
	}

	/** The points that a course counts for as an item of the given type: its credits. */
	public static float computePoints(CourseOffering course, String itemType) {
		if (itemType == null || itemType.trim().isEmpty()) {
			throw new IllegalArgumentException("no item type for course " + course.getId());
		}
		return course.getCredits();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ChargeLine && Objects.equals(itemId, ((ChargeLine) o).itemId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(itemId);
	}

	/** The course charged: the line's item. */
	public String getCourseId() {
		return itemId;
	}

	/** The module the charge belongs to: the line's parent. */
	public String getModuleId() {
		return parentId;
	}

	public void setModuleId(String moduleId) {
		this.parentId = moduleId;
	}

	/** Whether the line is marked as removed. */
	public boolean isRemoved() {
		return deleted;
	}

	public String getName() {
		return name;
	}

	/** Whether the item has a name of its own (read by {@link #load}). */
	public boolean hasOwnName() {
		return name != null;
	}

	/** The title that the item is shown under: the course name. */
	public String getTitle() {
		return getCourseName();
	}

	/** The learning type of the item. */
	public com.lorlator.appl.nav.NavItem getType() {
		return com.lorlator.appl.nav.NavItem.fromCode(itemType);
	}

	/** The name of the course charged: the item's own name, else its id. */
	public String getCourseName() {
		return name != null ? name : itemId;
	}

	/** The label of the charge in the module with the name: the module's name, else its id. */
	public String formatName(String moduleName) {
		return moduleName != null ? moduleName : parentId;
	}

	/** The course of the charge this one was merged with: its own course. */
	public String getLinkedCourseId() {
		return itemId;
	}

	/** The module of the charge this one was merged with; its own module where it was not merged. */
	public String getLinkedModuleId() {
		return linkedModuleId != null ? linkedModuleId : parentId;
	}

	public void setLinkedModuleId(String linkedModuleId) {
		this.linkedModuleId = linkedModuleId;
	}

	/** Whether the other line charges the same course. */
	public boolean matches(ChargeLine other) {
		return Objects.equals(itemId, other.itemId);
	}

	/** For a course of a program: the item (session) enrolled in, its term and when it is enrolled in. */
	private String offeringId;

	private String termId;

	private boolean enrollable;

	private com.lorlator.appl.course.EnrollmentRule enrollmentRule;

	/** A course of a program. */
	public ChargeLine(String courseId, String itemType, String offeringId, String termId, boolean enrollable,
			com.lorlator.appl.course.EnrollmentRule enrollmentRule) {
		this.itemId = courseId;
		this.itemType = itemType;
		this.offeringId = offeringId;
		this.termId = termId;
		this.enrollable = enrollable;
		this.enrollmentRule = enrollmentRule;
	}

	public String getOfferingId() {
		return offeringId;
	}

	public String getTermId() {
		return termId;
	}

	/** Whether the program's learners are enrolled in the course. */
	public boolean isEnrollable() {
		return enrollable;
	}

	public com.lorlator.appl.course.EnrollmentRule getEnrollmentRule() {
		return enrollmentRule;
	}

	/** The id the line's module is shown under. */
	public String getDisplayId() {
		return getKey();
	}

	/** The session of the item's own course that the line enrolls in; null for none. */
	private String sessionId;

	/** The place of the item in the session's list. */
	private int sortOrder;

	/** Whether learners of the session are enrolled in the item by themselves. */
	private boolean automatic;

	/** The item's kind. */
	public void setNavItem(com.lorlator.appl.nav.NavItem navItem) {
		this.itemType = navItem.getCode();
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setRequired(boolean required) {
		this.mandatory = required;
	}

	public void setAutomatic(boolean automatic) {
		this.automatic = automatic;
	}
}

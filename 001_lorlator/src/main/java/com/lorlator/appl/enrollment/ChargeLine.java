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

	/** Reads the type and points of the item from the catalog. */
	public void load(Connection conn) {
		QueryRunner.queryOne("ChargeLine.load", conn, "SELECT ITEM_TYPE, POINTS FROM CATALOG_ITEM WHERE ITEM_ID = ?",
				rs -> {
					itemType = rs.getString(1);
					points = rs.getFloat(2);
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
}

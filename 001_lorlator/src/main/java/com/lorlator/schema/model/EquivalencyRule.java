/*
 * Holds one course equivalency rule as loaded: the ids, validity, start and end dates and status
 * are fixed when it is built, while the completed flag, owner id, target course id and completion
 * date can be changed later through setters. The validity amount and unit are joined into one
 * Restriction at construction, and isActive compares the end date with the current clock on every
 * call.
 */
package com.lorlator.schema.model;

import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.util.Restriction;
import java.sql.Timestamp;

/**
 * A course equivalency rule: completing the rule's course counts for its target course, for a validity period.
 */
public class EquivalencyRule {

	private final String targetId;
	private final String ruleId;
	private final String courseId;
	/**
	 * Not final, so setCompleted can change it after construction.
	 */
	private boolean completed;
	private final Restriction validity;
	private final Timestamp startDate;
	private final Timestamp endDate;
	private final CompletionStatus status;
	/**
	 * Together with targetCourseId and completionDate, this has no constructor argument and stays
	 * null until its setter is called.
	 */
	private String ownerId;
	private String targetCourseId;
	private Timestamp completionDate;

	public EquivalencyRule(String targetId, String ruleId, String courseId, boolean completed, int validityAmount,
			Timestamp startDate, Timestamp endDate, Restriction.Unit validityUnit, CompletionStatus status) {
		this.targetId = targetId;
		this.ruleId = ruleId;
		this.courseId = courseId;
		this.completed = completed;
		// Restriction takes the unit first and the amount second, the reverse of the constructor's
		// parameter order.
		this.validity = new Restriction(validityUnit, validityAmount);
		this.startDate = startDate;
		this.endDate = endDate;
		this.status = status;
	}

	public EquivalencyRule(String targetId, String ruleId, String courseId, boolean completed, int validityAmount,
			Timestamp startDate, Timestamp endDate, com.lorlator.util.DateUtil validityUnit, CompletionStatus status) {
		// Converts the DateUtil to its Restriction.Unit through getUnit and then delegates; a null
		// validityUnit throws NullPointerException here, before any field is set.
		this(targetId, ruleId, courseId, completed, validityAmount, startDate, endDate, validityUnit.getUnit(), status);
	}

	public String getTargetId() {
		return targetId;
	}

	public String getRuleId() {
		return ruleId;
	}

	public String getCourseId() {
		return courseId;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public Restriction getValidity() {
		return validity;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	public CompletionStatus getStatus() {
		return status;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getTargetCourseId() {
		return targetCourseId;
	}

	public void setTargetCourseId(String targetCourseId) {
		this.targetCourseId = targetCourseId;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Timestamp completionDate) {
		this.completionDate = completionDate;
	}

	/** Whether the rule has not ended. */
	public boolean isActive() {
		// A null end date means the rule never ends; otherwise the end must be strictly after now,
		// so an end date equal to the current millisecond already counts as ended.
		return endDate == null || endDate.after(new Timestamp(System.currentTimeMillis()));
	}
}

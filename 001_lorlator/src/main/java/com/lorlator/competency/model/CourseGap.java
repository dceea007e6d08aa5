/*
 * Holds one course that a user must still complete for a competency whose recertification period
 * has run out. It is a plain record: public final fields set once by the constructor, with no
 * behaviour. The period is kept as an amount and a unit in separate fields.
 */
package com.lorlator.competency.model;

import com.lorlator.model.competency.CompletionStatus;
import com.lorlator.util.Restriction;
import java.sql.Timestamp;

/**
 * A course that a user still has to complete to keep a competency whose recertification period has run out.
 */
public class CourseGap {

	public final String userId;
	public final String competencyId;
	public final String courseId;
	public final String title;
	public final int periodAmount;
	public final Timestamp completionDate;
	public final Timestamp expirationDate;
	public final Restriction.Unit periodUnit;
	public final CompletionStatus status;

	/**
	 * Stores the arguments as given, with no checks or copies; Timestamp is mutable, so later
	 * changes to a passed timestamp show up here.
	 */
	public CourseGap(String userId, String competencyId, String courseId, String title, int periodAmount,
			Timestamp completionDate, Timestamp expirationDate, Restriction.Unit periodUnit, CompletionStatus status) {
		this.userId = userId;
		this.competencyId = competencyId;
		this.courseId = courseId;
		this.title = title;
		this.periodAmount = periodAmount;
		this.completionDate = completionDate;
		this.expirationDate = expirationDate;
		this.periodUnit = periodUnit;
		this.status = status;
	}
}

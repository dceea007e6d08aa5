package com.lorlator.appl.appraisal.model;

import java.sql.Timestamp;

/**
 * When one type of reviewer takes part in an assessment: how many reviewers, how their part starts (on a date, or a
 * number of days after the assignment) and how many days they have to complete it.
 */
public class ReviewerTiming {

	private final ReviewerType reviewerType;

	private int reviewerCount;

	private StartDateType startDateType = StartDateType.DAYS_FROM_ASSIGNMENT;

	private Timestamp startDate;

	private int startOffsetDays;

	private int daysToComplete;

	public ReviewerTiming(final ReviewerType reviewerType) {
		this.reviewerType = reviewerType;
	}

	public ReviewerType getReviewerType() {
		return reviewerType;
	}

	public int getReviewerCount() {
		return reviewerCount;
	}

	public StartDateType getStartDateType() {
		return startDateType;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public int getStartOffsetDays() {
		return startOffsetDays;
	}

	public int getDaysToComplete() {
		return daysToComplete;
	}
}

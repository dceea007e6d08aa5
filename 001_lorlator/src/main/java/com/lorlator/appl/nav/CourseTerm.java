package com.lorlator.appl.nav;

import java.io.Serializable;

/** A term (scheduled run) of a course: a course session, with the two labels it is shown under. */
public class CourseTerm extends com.lorlator.appl.enrollment.CourseSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	private final String primaryLabel;

	private final String secondaryLabel;

	public CourseTerm(String id, String primaryLabel, String secondaryLabel) {
		super(id, primaryLabel, null);
		this.id = id;
		this.primaryLabel = primaryLabel;
		this.secondaryLabel = secondaryLabel;
	}

	public String getId() {
		return id;
	}

	/** @return the label shown for the term's schedule. */
	public String getPrimaryLabel() {
		return primaryLabel;
	}

	/** @return the label shown for the term's instructor. */
	public String getSecondaryLabel() {
		return secondaryLabel;
	}

	/** The course the term belongs to; null where it was not given. */
	private String courseId;

	public String getCourseId() {
		return courseId;
	}

	/** How the term is charged for. */
	public com.lorlator.appl.charge.ChargeType resolveChargeType(com.lorlator.core.ContextManager contextManager,
			java.sql.Connection conn) {
		return com.lorlator.appl.charge.ChargeSettings.load(conn, id).getChargeType();
	}

	/** The term's price for online payment. */
	public com.lorlator.appl.PriceSetting resolvePaymentPrice(com.lorlator.core.ContextManager contextManager,
			java.sql.Connection conn) {
		return com.lorlator.appl.charge.ChargeSettings.load(conn, id).getPaymentPrice();
	}

	/** The term's price per registration. */
	public com.lorlator.appl.PriceSetting resolveRegistrationPrice(com.lorlator.core.ContextManager contextManager,
			java.sql.Connection conn) {
		return com.lorlator.appl.charge.ChargeSettings.load(conn, id).getRegistrationPrice();
	}

	private int capacity;

	/** The number of seats of the term; 0 where it has no limit. */
	public int getCapacity() {
		return capacity;
	}

	/** The dates the term is held between. */
	public com.lorlator.appl.course.DateRange getDates() {
		return new com.lorlator.appl.course.DateRange(getStartDate(), getEndDate());
	}
}

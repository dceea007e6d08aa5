package com.lorlator.appl.nav;

import java.io.Serializable;

/** A term (scheduled run) of a course, with the two labels it is shown under. */
public class CourseTerm implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	private final String primaryLabel;

	private final String secondaryLabel;

	public CourseTerm(String id, String primaryLabel, String secondaryLabel) {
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
}

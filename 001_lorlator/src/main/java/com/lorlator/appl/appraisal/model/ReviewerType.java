package com.lorlator.appl.appraisal.model;

import java.util.Locale;

/** Who reviews in a competency assessment: the primary reviewer, the reviewee, peers, subordinates, other managers. */
public enum ReviewerType {
	PRIMARY,
	REVIEWEE,
	PEERS,
	SUBORDINATES,
	ADDITIONAL_MANAGERS;

	/** The type's code, as the form's field names carry it. */
	public String getCode() {
		return name().toLowerCase(Locale.ROOT);
	}
}

package com.lorlator.util;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.nav.SessionSummary;

/** A course that a user's session holds, with the dated meetings of each of its terms. */
public class OfferingEntry {

	private final CourseOffering offering;

	private final ImmutableListMultimap<String, SessionSummary> sessionSummaries;

	public OfferingEntry(CourseOffering offering, ListMultimap<String, SessionSummary> sessionSummaries) {
		this.offering = offering;
		this.sessionSummaries = ImmutableListMultimap.copyOf(sessionSummaries);
	}

	public CourseOffering getOffering() {
		return offering;
	}

	/** The meetings of the term with the id. */
	public Iterable<SessionSummary> getSessionSummaries(String termId) {
		return sessionSummaries.get(termId);
	}
}

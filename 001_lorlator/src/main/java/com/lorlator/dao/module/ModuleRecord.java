package com.lorlator.dao.module;

import com.google.common.collect.Multimap;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.nav.SessionSummary;

/**
 * A learning module with the dated meetings of its terms, by term id.
 */
public class ModuleRecord {

	private final CourseOffering module;

	private final Multimap<String, SessionSummary> sessionSummaries;

	public ModuleRecord(CourseOffering module, Multimap<String, SessionSummary> sessionSummaries) {
		this.module = module;
		this.sessionSummaries = sessionSummaries;
	}

	public CourseOffering getModule() {
		return module;
	}

	public Multimap<String, SessionSummary> getSessionSummaries() {
		return sessionSummaries;
	}
}

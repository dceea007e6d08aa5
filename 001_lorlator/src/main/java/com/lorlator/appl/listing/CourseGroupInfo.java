package com.lorlator.appl.listing;

import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.nav.SessionSummary;

import java.util.Collection;

/** What a catalog listing already knows of a term: its catalog entry, its instructors' ids and its meetings. */
public final class CourseGroupInfo {

	private final CatalogEntry catalogEntry;

	private final Collection<String> instructors;

	private final Collection<SessionSummary> sessions;

	public CourseGroupInfo(final CatalogEntry catalogEntry, final Collection<String> instructors,
			final Collection<SessionSummary> sessions) {
		this.catalogEntry = catalogEntry;
		this.instructors = instructors;
		this.sessions = sessions;
	}

	public CatalogEntry getCatalogEntry() {
		return catalogEntry;
	}

	public Collection<String> getInstructors() {
		return instructors;
	}

	public Collection<SessionSummary> getSessions() {
		return sessions;
	}
}

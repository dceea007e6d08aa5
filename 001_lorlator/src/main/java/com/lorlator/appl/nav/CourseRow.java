package com.lorlator.appl.nav;

import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.CourseOffering;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

/** A row of a catalog listing: a course and its item (a session or term), under the row above it (null for none). */
public final class CourseRow {

	private final CourseRow parent;

	private final CatalogLookup lookup;

	private final CourseOffering offering;

	private List<SessionSummary> sessions = Collections.emptyList();

	public CourseRow(final CourseRow parent, final CatalogLookup lookup, final CourseOffering offering) {
		this.parent = parent;
		this.lookup = lookup;
		this.offering = offering;
	}

	/** Reads the meetings of the row's term (none for other items); the factory is not read. */
	public void load(final ContextManager contextManager, final Connection connection, final AllocationFactory factory) {
		sessions = lookup instanceof CourseTerm ? new SessionSummaryDao(connection).findByTerm(lookup.getId())
				: Collections.<SessionSummary>emptyList();
	}

	public CatalogLookup getLookup() {
		return lookup;
	}

	public CourseOffering getOffering() {
		return offering;
	}

	/** The meetings of the row's term, once loaded. */
	public List<SessionSummary> getSessions() {
		return sessions;
	}

	/** Whether the row has an item, by which its rows below are keyed. */
	public boolean hasIdKey() {
		return lookup != null;
	}

	/** Whether the row's meetings are listed (and keyed): where it has any. */
	public boolean hasChildIds() {
		return !sessions.isEmpty();
	}
}

/*
 * Records which session ids of a module count as selected, fixed once at construction, and answers
 * for each session whether it is one of them.
 */
package com.lorlator.appl.selection;

import com.google.common.base.Optional;
import com.google.common.collect.Multimap;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.nav.CatalogLoader;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * The sessions of a module that its user has selected.
 */
public class SelectionContext {

	private final Optional<List<String>> selection;

	public SelectionContext(Connection connection, ContextManager context, CourseOffering module, List<CourseTerm> terms,
			List<CourseSession> sessions, Optional<Assignment> user, boolean customSeatCount, CatalogLoader loader,
			Map<String, CourseOffering> modules, Multimap<String, SessionSummary> summaries) {
		// The selection is absent when there is no user, and also when the module's selected ids
		// are null, because Guava's fromNullable turns a null into absent; in both cases
		// isSelected returns false.
		this.selection = user.isPresent() ? Optional.fromNullable(module.getSelectedIds()) : Optional.<List<String>>absent();
	}

	public Optional<List<String>> getSelection() {
		return selection;
	}

	public boolean isSelected(CourseSession session) {
		// Compares the session's id with List.contains, which uses equals, so an empty list
		// selects nothing, just as an absent selection does.
		return selection.isPresent() && selection.get().contains(session.getId());
	}
}

package com.lorlator.appl.nav;

import com.google.common.base.Predicate;

import java.util.Map;

/** Keeps the terms found by a search of a {@link PromptTaskList} that its waiting-list rule does not leave out. */
class SearchTermFilter implements Predicate<CourseTerm> {

	private final PromptTaskList owner;

	/** The terms' waiting lists, by term id. */
	private final Map<String, WaitlistInfo> waitlists;

	SearchTermFilter(PromptTaskList owner, Map<String, WaitlistInfo> waitlists) {
		this.owner = owner;
		this.waitlists = waitlists;
	}

	@Override
	public boolean apply(CourseTerm term) {
		return !PromptTaskList.waitlistExcluded(owner, term, waitlists.get(term.getId()));
	}
}

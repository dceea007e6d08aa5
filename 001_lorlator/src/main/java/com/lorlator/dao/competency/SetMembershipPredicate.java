package com.lorlator.dao.competency;

import com.google.common.base.Predicate;
import com.lorlator.model.training.SearchItem;
import java.util.Set;

/** Accepts the records whose item is not in the set yet. */
class SetMembershipPredicate implements Predicate<SearchItem> {

	private final Set<String> ids;

	SetMembershipPredicate(Set<String> ids) {
		this.ids = ids;
	}

	@Override
	public boolean apply(SearchItem item) {
		return !ids.contains(item.id);
	}
}

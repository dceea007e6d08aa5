package com.lorlator.dao.competency;

import com.google.common.base.Function;
import com.lorlator.model.training.SearchItem;

/** The id of a record's item. */
class IdExtractor implements Function<SearchItem, String> {

	@Override
	public String apply(SearchItem item) {
		return item.id;
	}
}

package com.lorlator.appl.locator;

import com.lorlator.appl.search.SearchIndex;

/**
 * The indexes that are kept up to date with the catalog.
 */
public interface Indexes {

	QuestionPoolIndex getQuestionPoolIndex();

	SearchIndex getSearchIndex();
}

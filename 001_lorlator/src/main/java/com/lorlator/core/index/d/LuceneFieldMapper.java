package com.lorlator.core.index.d;

import com.lorlator.core.index.IndexField;

/**
 * Maps the language bundles of an article to Lucene fields made by a field of the index.
 */
interface LuceneFieldMapper {

	/** The field of the index that makes the Lucene fields. */
	IndexField<?> getFieldFactory();
}

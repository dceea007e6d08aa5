package com.lorlator.core.index.d;

import com.lorlator.core.index.IndexField;

/**
 * Maps the language bundles of an article to one field of the index.
 */
interface FieldMapper {

	/** The field of the index that the values go to. */
	IndexField<?> getProperties();
}

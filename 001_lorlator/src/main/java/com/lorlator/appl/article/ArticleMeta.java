package com.lorlator.appl.article;

import com.lorlator.util.AttributeValueInfo;

/**
 * The attributes of the entries of the article lists that permissions are checked on.
 */
public enum ArticleMeta {
	/** The entry's news category: its id. */
	CATEGORY;

	/** The id of the entry's attribute. */
	public String idOf(AttributeValueInfo entry) {
		return entry.id;
	}
}

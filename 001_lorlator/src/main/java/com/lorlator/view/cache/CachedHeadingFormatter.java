/*
 * Renders a headed page whose header additions, heading and body come from a CacheEntry made with
 * a true flag and the given key, head id and body id.
 */
package com.lorlator.view.cache;

import com.lorlator.view.HeadedPage;
import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringUtils;

public class CachedHeadingFormatter extends HeadedPage {

	private final CacheEntry entry;
	
	public CachedHeadingFormatter(String key, String headId, String bodyId) {
		entry = new CacheEntry(true, key, headId, bodyId);
	}

	@Override
	protected boolean hasContent() {
		// Null, empty or whitespace-only cached content counts as no content.
		return StringUtils.isNotBlank(entry.getContent());
	}
	
	@Override
	protected void formatHTMLHeader(PageContext context) {
		super.formatHTMLHeader(context);
		entry.formatHTMLHeader(context);
	}

	@Override
	protected void formatHeading(PageContext context) {
		// The heading is appended as is, without the unescaping CachedHeaderFormatter applies.
		context.getPageBuffer().append(entry.getHeading(context));
	}


	@Override
	protected void formatBody(PageContext context) {
		entry.formatBody(context);
	}

}

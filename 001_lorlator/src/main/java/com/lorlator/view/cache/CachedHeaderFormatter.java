/*
 * Renders a page whose header additions, heading and body come from a CacheEntry made with a false
 * flag, the given key and empty ids. The heading has its HTML entities unescaped. Every page type
 * is accepted, but each check first appends an assignments view to the context. A static
 * PageContext array is shared by all instances and starts with four null slots.
 */
package com.lorlator.view.cache;

import com.lorlator.util.render.PageRenderer;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;

public class CachedHeaderFormatter extends BasePage {

	/**
	 * Static, so one array serves every instance; setPageBuffers replaces it for all of them.
	 */
	private static PageContext[] pageBuffers;

	private final CacheEntry entry; 

	static {
		
		if (CachedHeaderFormatter.getPageBuffers() == null) {
			setPageBuffers(new PageContext[4]);
		}
		
	}
	
	public CachedHeaderFormatter(String key) {
		entry = new CacheEntry(false, key,"", "");
	}

	@Override
	protected void formatHTMLHeader(PageContext context) {
		super.formatHTMLHeader(context);
		// The base header is written first, so the entry's additions follow it.
		entry.formatHTMLHeader(context);
	}

	
	@Override
	protected boolean acceptsPage(PageContext context, String pageType) {  
		// Side effect on each acceptance check, made before the unconditional true.
		PageRenderer.appendAssignmentsView(context, 2);
		return true;  
	}  

	@Override
	protected String getHeading(PageContext context) {
		// Turns entities back into characters, e.g. "&amp;" becomes "&".
		return StringEscapeUtils.unescapeHtml4(entry.getHeading(context));
	}

	@Override
	protected void formatBody(PageContext context) {
		entry.formatBody(context);
	}

	public static void setPageBuffers(PageContext[] pageBuffers) {
		CachedHeaderFormatter.pageBuffers = pageBuffers;
	}

	public static PageContext[] getPageBuffers() {
		return pageBuffers;
	}




}

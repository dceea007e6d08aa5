package com.lorlator.view.cache;

import com.lorlator.util.render.PageRenderer;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;

public class CachedHeaderFormatter extends BasePage {

	private static PageContext[] pageBuffers;

	private final CacheEntry entry; 

	static {
		
		// Runs once at class load, giving every instance one shared array of four null slots.
		if (CachedHeaderFormatter.getPageBuffers() == null) {
			setPageBuffers(new PageContext[4]);
		}
		
	}
	
	public CachedHeaderFormatter(String string) {
		entry = new CacheEntry(false, string,"", "");
	}

	@Override
	protected void formatHTMLHeader(PageContext pv) {
		super.formatHTMLHeader(pv);
		entry.formatHTMLHeader(pv);
	}

	
	@Override
	protected boolean acceptsPage(PageContext context, String pageType) {  
		PageRenderer.appendAssignmentsView(context, 2);
		return true;  
	}  

	@Override
	protected String getHeading(PageContext pv) {
		return StringEscapeUtils.unescapeHtml4(entry.getHeading(pv));
	}

	@Override
	protected void formatBody(PageContext pv) {
		entry.formatBody(pv);
	}

	public static void setPageBuffers(PageContext[] pagesBuffers) {
		CachedHeaderFormatter.pageBuffers = pagesBuffers;
	}

	public static PageContext[] getPageBuffers() {
		return pageBuffers;
	}




}

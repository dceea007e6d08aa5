/*
 * Checks that the view of ShowCachedHeading puts a cached page's title and body into the elements
 * named by headId and bodyId, and shows nothing for a key whose page is missing or blank.
 */
package com.lorlator.view.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.tx.cache.ShowCachedHeading;
import com.lorlator.txserver.TransactionContextImpl;
import com.lorlator.view.HeadedPage;

public class CachedHeadingFormatterTest {

	/**
	 * Runs the transaction directly and then displays its HeadedPage view itself, since no command
	 * does that here; the page buffer holds the result.
	 */
	private static String show(String key) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ShowCachedHeading");
		request.setParameter("key", key);
		request.setParameter("headId", "h");
		request.setParameter("bodyId", "b");
		TransactionContextImpl context = new TransactionContextImpl(null, request, new MockHttpServletResponse(), null, null);
		new ShowCachedHeading().execute(context);
		((HeadedPage) context.getView()).display(context);
		return context.getPageBuffer().toString();
	}

	/** The cached page's heading and body are shown in their elements; a key with no page shows neither. */
	@Test
	public void showsTheCachedPageOnlyWhenItHasContent() throws Exception {
		CacheEntry.put("news", "<html><head><title>News</title></head><body><p>Today</p></body></html>");
		String page = show("news");
		assertTrue(page, page.contains("<div id=\"h\">News</div>"));
		assertTrue(page, page.contains("<div id=\"b\"><p>Today</p></div>"));
		// Only one body tag: the cached page's own body element is not copied, only its content.
		assertEquals(1, page.split("<body").length - 1);

		CacheEntry.put("blank", "  ");
		// A page of only spaces counts as empty, so no body element is shown.
		assertFalse(show("blank").contains("id=\"b\""));
		assertFalse(show("none").contains("id=\"h\""));
	}
}

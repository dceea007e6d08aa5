/*
 * Runs ShowCachedHeading through TransactionExecutionCommand, with no context manager or session,
 * and checks that the page its view writes is exactly what reaches the servlet response.
 */
package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.tx.cache.ShowCachedHeading;

public class ViewResponseTest {

	/** A transaction that shows a view answers with the page the view displays, run as the container runs it. */
	@Test
	public void theViewOfATransactionIsWrittenAsThePage() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ShowCachedHeading");
		request.setParameter("key", "none");
		request.setParameter("headId", "h");
		request.setParameter("bodyId", "b");
		MockHttpServletResponse response = new MockHttpServletResponse();
		TransactionContextImpl context = new TransactionContextImpl(null, request, response, null, null);
		new TransactionExecutionCommand(context, ShowCachedHeading.class, "ShowCachedHeading", true).run();
		// Spaces are removed so the check holds with or without a space before charset.
		assertEquals("text/html;charset=UTF-8", response.getContentType().replace(" ", ""));
		assertTrue(response.getContentAsString(), response.getContentAsString().startsWith("<!DOCTYPE html>"));
		// The body equals the page buffer, so nothing is written besides the view's page.
		assertEquals(context.getPageBuffer().toString(), response.getContentAsString());
	}
}

package com.lorlator.txserver;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class TextBlockDispatchTest {

	/** The entries are shown in one escaped block, every one followed by a bang, the last one too. */
	@Test
	public void showTextBlockEndsEachEntryWithABang() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ShowTextBlock");
		request.addParameter("entry", "a<", "b");
		MockHttpServletResponse response = new MockHttpServletResponse();
		TransactionContextImpl context = new TransactionContextImpl(null, request, response, null, null);
		new TransactionExecutionCommand(context, TransactionRegistry.classesByCode().get("ShowTextBlock"), "ShowTextBlock", true).run();
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("<div>a&lt;!b!</div>"));
	}
}

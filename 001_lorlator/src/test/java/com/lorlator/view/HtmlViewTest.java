package com.lorlator.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlViewTest {

	/** Every entry is followed by a bang, the last one too. */
	@Test
	public void joinWithBangsEndsEachEntryWithABang() {
		assertEquals("a!b!", HtmlView.joinWithBangs(new String[] {"a", "b"}));
		assertEquals("", HtmlView.joinWithBangs(new String[0]));
	}
}

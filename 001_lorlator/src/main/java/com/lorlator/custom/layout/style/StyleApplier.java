package com.lorlator.custom.layout.style;

import com.lorlator.screen.Layout;
import com.lorlator.view.PageContext;

/** Puts the customer's theme on a page: a link to the theme's style sheet of the page's layout. */
public final class StyleApplier {

	private StyleApplier() {
	}

	public static void apply(PageContext pageContext) {
		Layout layout = pageContext.getLayout();
		pageContext.getPageBuffer().append(layout.styleSheetLink("theme.css", layout.getDocumentRoot())).append('\n');
	}
}

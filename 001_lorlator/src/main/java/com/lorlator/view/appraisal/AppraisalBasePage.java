package com.lorlator.view.appraisal;

import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;

/**
 * A page of the appraisal screens: its body is built by the page; a page opened as a popup carries its options.
 */
public abstract class AppraisalBasePage extends BasePage {

	/** The options of a page opened as a popup; null for a page of its own. */
	protected String pageOptions;

	@Override
	protected void formatBody(PageContext context) {
		buildBody(context);
	}

	@Override
	protected boolean usesJQuery() {
		return true;
	}

	/** Includes the script under the path into the head. */
	protected void includeScript(PageContext context, String path) {
		includeResource(context, path);
	}

	/** Where the page stands among the appraisal's pages; first by default. */
	protected int getSortOrder() {
		return 0;
	}

	/** Writes the page's body. */
	protected abstract void buildBody(PageContext context);
}

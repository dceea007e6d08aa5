package com.lorlator.appl.certification;

import com.lorlator.view.PageContext;

/**
 * What the certification screens work in: the page being built.
 */
public class CertificationContext {

	private final PageContext pageContext;

	public CertificationContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	public PageContext getPageContext() {
		return pageContext;
	}
}

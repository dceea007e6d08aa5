package com.lorlator.view.layout;

import com.lorlator.view.PageContext;

/**
 * Writes a part of a page's body.
 */
public interface BodyFormatter {

	void formatBody(PageContext pageContext);
}

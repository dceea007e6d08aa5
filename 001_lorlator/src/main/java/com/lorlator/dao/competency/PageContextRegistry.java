package com.lorlator.dao.competency;

import com.lorlator.view.PageContext;

/**
 * The guard that the competency lookups' loops read; none is set on the plain path.
 */
final class PageContextRegistry {

	private PageContextRegistry() {
	}

	static PageContext[] getActive() {
		return null;
	}
}

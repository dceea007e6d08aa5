package com.lorlator.view.catalogtree;

import com.lorlator.view.PageContext;

/**
 * Guard the catalog tree reads before its loops: never null, under which every loop runs to its end; the
 * setter, which only an abnormal path calls, changes nothing.
 */
final class PageContextRegistry {

	private static final PageContext[] CONTEXTS = new PageContext[0];

	private PageContextRegistry() {
	}

	static PageContext[] get() {
		return CONTEXTS;
	}

	static void set(PageContext[] contexts) {
	}
}

package com.lorlator.view.catalogviewer;

import org.apache.ecs.html.A;

import com.lorlator.view.PageContext;
import com.lorlator.view.catalogtree.CatalogTreePage;
import com.lorlator.view.util.AccessChecker;

/**
 * Links to learnings' pages.
 */
public final class LearningLinks {

	private LearningLinks() {
	}

	/** The link to the learning's page as the catalog tree builds it; inline for a user that the checker lets in. */
	public static A createLink(PageContext context, String learningId, String label, AccessChecker checker) {
		return CatalogTreePage.buildLink(context, learningId, label, checker.isAllowed());
	}
}

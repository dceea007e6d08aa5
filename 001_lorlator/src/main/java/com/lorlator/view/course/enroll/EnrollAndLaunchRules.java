package com.lorlator.view.course.enroll;

import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.appl.nav.NavItem;

/** When a page offers to enroll in a learning module and launch it in one step. */
public final class EnrollAndLaunchRules {

	private EnrollAndLaunchRules() {
	}

	/**
	 * Whether the link is shown: the module has a type and a catalog entry, the user may enroll and isn't
	 * enrolled yet.
	 */
	public static boolean isIncluded(NavItem learningType, CatalogEntry catalogEntry, boolean enrollAllowed,
			boolean notEnrolled) {
		return learningType != null && catalogEntry != null && enrollAllowed && notEnrolled;
	}
}

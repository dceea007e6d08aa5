package com.lorlator.appl.course;

import com.lorlator.appl.catalog.CatalogManager;

/**
 * Checks the prerequisites of courses, with the catalog they are offered in.
 */
public interface PrerequisiteChecker {

	/** The catalog that is brought up to date when a course changes. */
	CatalogManager getCatalogManager();
}

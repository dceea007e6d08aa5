/*
 * Reads and removes the rows that link a course's language bundles to catalogs, through one
 * connection held from construction. Links can be read for one bundle of a course, or for several
 * bundles at once, grouped by bundle id. Removal covers one bundle of a course, or all of its
 * bundles.
 */
package com.lorlator.dao.appl.course;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.CatalogItem2;
import com.lorlator.clock.RowProcessor;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

/**
 * The links of learning objects' language bundles to catalogs ({@code course_relation} table).
 */
public class CourseRelationDao {

	private final Connection connection;

	public CourseRelationDao(Connection connection) {
		this.connection = connection;
	}

	/** The catalog links of the course's bundle. */
	public List<CatalogItem2> findCatalogLinks(String courseId, String bundleId) {
		// Rows come back in catalog_id order, each mapped to a CatalogItem2 of its catalog id and
		// bundle id.
		return QueryRunner.query("CourseRelationDao.findCatalogLinks", connection,
				"SELECT catalog_id, bundle_id FROM course_relation WHERE course_id = ? AND bundle_id = ? ORDER BY catalog_id",
				rs -> new CatalogItem2(rs.getString(1), rs.getString(2)), new StringParam(courseId),
				new StringParam(bundleId));
	}

	/** The catalog links of the bundles, by bundle id. */
	public ListMultimap<String, CatalogItem2> findCatalogLinksByBundles(Collection<String> bundleIds) {
		// A multimap lets one bundle hold several catalog links, kept in the order they are put.
		final ListMultimap<String, CatalogItem2> links = ArrayListMultimap.create();
		// Returning early avoids an empty IN list, which SQL does not accept. An empty collection
		// yields an empty multimap.
		if (bundleIds.isEmpty())
			return links;
		// One placeholder is made per bundle id; for three ids the list is "?, ?, ?" bound in
		// iteration order. Each row is filed under its bundle_id (column 2), so each bundle's list
		// follows catalog_id order.
		QueryRunner.run("CourseRelationDao.findCatalogLinksByBundles", connection,
				"SELECT catalog_id, bundle_id FROM course_relation WHERE bundle_id IN ("
						+ ParameterFactory.placeholders(bundleIds.size()) + ") ORDER BY catalog_id",
				(RowProcessor) rs -> links.put(rs.getString(2), new CatalogItem2(rs.getString(1), rs.getString(2))),
				ParameterFactory.ofStrings(bundleIds));
		// A bundle with no links has no key in the result.
		return links;
	}

	/** Removes the catalog links of the course's bundle; with allBundles those of all its bundles. */
	public void removeCatalogLinks(String courseId, String bundleId, boolean allBundles) {
		// With allBundles the bundleId argument is not used, and every catalog link of the course
		// is removed.
		if (allBundles)
			QueryRunner.update("CourseRelationDao.removeCatalogLinks", connection,
					"DELETE FROM course_relation WHERE course_id = ?", new StringParam(courseId));
		else
			QueryRunner.update("CourseRelationDao.removeCatalogLinks", connection,
					"DELETE FROM course_relation WHERE course_id = ? AND bundle_id = ?", new StringParam(courseId),
					new StringParam(bundleId));
	}
}

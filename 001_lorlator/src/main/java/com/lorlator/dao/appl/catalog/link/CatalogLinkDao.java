package com.lorlator.dao.appl.catalog.link;

import java.sql.Connection;
import java.util.List;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.model.CatalogLink;
import com.lorlator.core.ContextManager;

/**
 * The links of the catalog ({@code catalog_link} table).
 */
public class CatalogLinkDao {

	private final ContextManager contextManager;

	private final Connection connection;

	public CatalogLinkDao(ContextManager contextManager, Connection connection) {
		this.contextManager = contextManager;
		this.connection = connection;
	}

	/** Brings the course group up to date after a change by the user: drops it from the cache. */
	public void update(String courseGroupId, String modifiedBy) {
		contextManager.getCache().invalidate(courseGroupId);
	}

	/** The links of the course group. */
	public List<CatalogLink> findByCourseGroup(String courseGroupId) {
		return QueryRunner.queryList("CatalogLinkDao.findByCourseGroup", connection,
				"SELECT course_group_id, course_id, parent_id FROM catalog_link WHERE course_group_id = ?",
				rs -> new CatalogLink(rs.getString(1), rs.getString(2), rs.getString(3)), new StringParam(courseGroupId));
	}

	/** The number of courses linked to each of the course groups (0 for one with none), by course group. */
	public java.util.Map<String, Integer> loadRequiredCounts(List<String> courseGroupIds) {
		java.util.Map<String, Integer> counts = new java.util.HashMap<String, Integer>();
		for (String courseGroupId : courseGroupIds) {
			counts.put(courseGroupId, findByCourseGroup(courseGroupId).size());
		}
		return counts;
	}

	/** The catalog item (course group) with the courses linked to it, or null when it has none. */
	public com.lorlator.appl.catalog.link.CatalogLink find(String courseGroupId) {
		List<String> courseIds = new java.util.ArrayList<String>();
		for (CatalogLink link : findByCourseGroup(courseGroupId)) {
			courseIds.add(link.getCourseId());
		}
		return courseIds.isEmpty() ? null : new com.lorlator.appl.catalog.link.CatalogLink(courseGroupId, courseIds);
	}

	/** The courses linked to each course group, by course group. */
	public com.google.common.collect.ListMultimap<String, String> findLinks() {
		com.google.common.collect.ListMultimap<String, String> links = com.google.common.collect.ArrayListMultimap.create();
		for (CatalogLink link : QueryRunner.queryList("CatalogLinkDao.findLinks", connection,
				"SELECT course_group_id, course_id, parent_id FROM catalog_link ORDER BY course_group_id, course_id",
				rs -> new CatalogLink(rs.getString(1), rs.getString(2), rs.getString(3)))) {
			links.put(link.getCourseGroupId(), link.getCourseId());
		}
		return links;
	}

	/** The equivalency rules that the pool lets its user see. */
	public List<com.lorlator.appl.catalog.equivalency.CatalogEntry> findEquivalencies(
			com.lorlator.appl.permission.PermittedObjectPool pool, com.lorlator.objects.ObjectType type) {
		final java.util.Map<String, String> learningIds = new java.util.LinkedHashMap<String, String>();
		final com.google.common.collect.ListMultimap<String, String> substitutes = com.google.common.collect.ArrayListMultimap.create();
		for (String[] row : com.lorlator.A.values.QueryRunner.query("CatalogLinkDao.findEquivalencies", connection,
				"SELECT rule_id, learning_id, substitute_id FROM equivalency_rule ORDER BY rule_id",
				rs -> new String[] { rs.getString(1), rs.getString(2), rs.getString(3) })) {
			learningIds.put(row[0], row[1]);
			substitutes.put(row[0], row[2]);
		}
		final List<com.lorlator.appl.catalog.equivalency.CatalogEntry> entries =
				new java.util.ArrayList<com.lorlator.appl.catalog.equivalency.CatalogEntry>();
		for (java.util.Map.Entry<String, String> rule : learningIds.entrySet()) {
			if (pool.contains(type, rule.getKey())) {
				entries.add(new com.lorlator.appl.catalog.equivalency.CatalogEntry(rule.getKey(), rule.getValue(),
						substitutes.get(rule.getKey())));
			}
		}
		return entries;
	}
}

/*
 * Looks up training resources one id at a time on the connection given at construction and
 * collects them in a map keyed by the id read back from each row.
 */
package com.lorlator.dao.resource.training;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.schedule.resource.SessionResource;

/** Loads training resources by id ({@code training_resource} table). */
public class ResourceEntryLoader {

	private final Connection connection;

	public ResourceEntryLoader(Connection connection) {
		this.connection = connection;
	}

	/** The stored training resources among the ids, by id. */
	public Map<String, SessionResource> load(Set<String> ids) {
		final Map<String, SessionResource> resources = new HashMap<String, SessionResource>();
		// Runs one query per id, so round trips grow with the size of the set; an empty set runs
		// none and yields an empty map.
		for (final String id : ids) {
			// getInt reads a NULL capacity or NULL minutes as 0.
			for (final SessionResource resource : QueryRunner.queryForList("ResourceEntryLoader.load", connection,
					"SELECT id, name, attribute_value, training_center_id, capacity, minutes_before, minutes_after"
							+ " FROM training_resource WHERE id = ?",
					rs -> new SessionResource(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5),
							rs.getInt(6), rs.getInt(7)),
					new StringParam(id))) {
				// Ids with no row are left out of the map rather than mapped to null.
				resources.put(resource.getId(), resource);
			}
		}
		return resources;
	}
}

/*
 * Reads facility rows for a set of ids over a connection given once at construction. It runs one
 * query per id and adds each row to the list it returns.
 */
package com.lorlator.appl.facility;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

/** Loads facilities by id ({@code facility} table), with the training center that each belongs to. */
public class FacilityLoader {

	private final Connection connection;

	public FacilityLoader(Connection connection) {
		this.connection = connection;
	}

	/** The stored facilities among the ids. */
	public List<FacilityEntry> load(Set<String> ids) {
		final List<FacilityEntry> facilities = new ArrayList<FacilityEntry>();
		// The list follows the set's iteration order, and an id with no row adds nothing, so the
		// list can be shorter than the set.
		for (final String id : ids) {
			facilities.addAll(QueryRunner.queryForList("FacilityLoader.load", connection,
					"SELECT id, active, name, description, address, parent_id, training_center_id FROM facility WHERE id = ?",
					rs -> {
						final FacilityEntry facility = new FacilityEntry(rs.getString(1), "1".equals(rs.getString(2)), rs.getString(3),
								rs.getString(4), rs.getString(5), rs.getString(6));
						// The constructor has no parameter for the training center, so it is set
						// on the new entry afterwards.
						facility.trainingCenterId = rs.getString(7);
						return facility;
					}, new StringParam(id)));
		}
		return facilities;
	}
}

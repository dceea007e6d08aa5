package com.lorlator.appl.catalog;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.Collection;

/**
 * Look-ups of the catalog's learning objects ({@code learning_object_alias} table).
 */
public final class CatalogQueries {

	private CatalogQueries() {
	}

	/** The ids of the learning objects filed under the alias code. */
	public static Collection<String> findLearningObjectIds(Connection connection, String aliasCode) {
		return QueryRunner.queryForList("CatalogQueries.findLearningObjectIds", connection,
				"SELECT object_id FROM learning_object_alias WHERE alias_code = ? ORDER BY object_id",
				rs -> rs.getString(1), new StringParam(aliasCode));
	}
}

package com.lorlator.dao;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/** Looks up the version of an object in a language ({@code language_map} table). */
public final class LookupDao {

	private LookupDao() {
	}

	/** The id of the object's version in the language, or null where it has none; the query runs under the label. */
	public static String lookup(Connection connection, String objectId, String languageCode, String label) {
		return QueryRunner.selectValue(label, connection,
				"SELECT version_id FROM language_map WHERE object_id = ? AND language_code = ?", ColumnType.STRING,
				new StringParam(objectId), new StringParam(languageCode));
	}
}

package com.lorlator.appl.catalog;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The catalog entries that list course sessions ({@code catalog_entry} table).
 */
public final class CatalogEntries {

	private CatalogEntries() {
	}

	/** Deletes the rows of the session. */
	public static void deleteBySession(Connection connection, String sessionId, String courseId) {
		QueryRunner.executeUpdate("CatalogEntries.deleteBySession", connection,
				"DELETE FROM catalog_entry WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}
}

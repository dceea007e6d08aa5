package com.lorlator.dao.appl.catalog;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The catalog rows of course sessions ({@code catalog_session} table).
 */
public final class CatalogSessionDao {

	private final Connection connection;

	public CatalogSessionDao(Connection connection) {
		this.connection = connection;
	}

	/** Deletes the rows of the session. */
	public void deleteBySession(String sessionId, String courseId) {
		QueryRunner.executeUpdate("CatalogSessionDao.deleteBySession", connection,
				"DELETE FROM catalog_session WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}
}

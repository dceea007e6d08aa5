package com.lorlator.dao.appl.catalog.content;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/**
 * The content items of course sessions ({@code catalog_content} table).
 */
public final class CatalogContentDao {

	private final Connection connection;

	public CatalogContentDao(Connection connection) {
		this.connection = connection;
	}

	/** Deletes the rows of the session. */
	public void deleteBySession(String sessionId, String courseId) {
		QueryRunner.executeUpdate("CatalogContentDao.deleteBySession", connection,
				"DELETE FROM catalog_content WHERE session_id = ? AND course_id = ?", new StringParam(sessionId),
				new StringParam(courseId));
	}
}

package com.lorlator.dao.appl.catalog.query;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseGroup2;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.clock.RowMapper;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.List;

/**
 * The catalog items kept per user ({@code catalog_item} table).
 */
public class CatalogItemDao {

	private final Connection connection;

	public CatalogItemDao(Connection connection) {
		this.connection = connection;
	}

	/** The ids of the catalog items of the record's course that its owner holds. */
	public List<String> findItems(ContextManager contextManager, CourseGroup2 group, TranscriptRecord2 record, boolean all) {
		return QueryRunner.queryForList("CatalogItemDao.findItems", connection,
				"SELECT item_id FROM catalog_item WHERE item_id = ? AND user_id = ?", (RowMapper<String>) rs -> rs.getString(1),
				new StringParam(record.getCourseId()), new StringParam(record.getUserId()));
	}
}

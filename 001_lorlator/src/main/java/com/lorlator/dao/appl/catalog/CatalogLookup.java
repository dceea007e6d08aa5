package com.lorlator.dao.appl.catalog;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/**
 * Looks up the items of the catalog ({@code catalog_item} table).
 */
public class CatalogLookup {

	private final Connection connection;

	public CatalogLookup(Connection connection) {
		this.connection = connection;
	}

	/** The number of learners with an active record of the session of the course. */
	public int countRegistrants(com.lorlator.core.ContextManager context, String sessionId, String courseId) {
		Integer count = com.lorlator.A.values.QueryRunner.selectValue("CatalogLookup.countRegistrants", connection,
				"SELECT COUNT(*) FROM TRANSCRIPT WHERE SESSION_ID = ? AND COURSE_ID = ? AND ACTIVE = 'Y'",
				com.lorlator.clock.ColumnType.INTEGER, new com.lorlator.A.values.StringParam(sessionId),
				new com.lorlator.A.values.StringParam(courseId));
		return count == null ? 0 : count;
	}

	/** The name of the item, null where there is no such item. */
	public String getName(String itemId) {
		return QueryRunner.selectValue("CatalogLookup.getName", connection,
				"SELECT name FROM catalog_item WHERE item_id = ?", ColumnType.STRING, new StringParam(itemId));
	}

	/** Whether the catalog lists any item. */
	public boolean isListed(String catalogId) {
		Integer count = QueryRunner.selectValue("CatalogLookup.isListed", connection,
				"SELECT COUNT(*) FROM catalog_item WHERE catalog_id = ?", ColumnType.INTEGER, new StringParam(catalogId));
		return count != null && count.intValue() > 0;
	}

	/** The ids of the catalogs that list the item. */
	public java.util.List<String> getCatalogIds(String itemId) {
		return QueryRunner.query("CatalogLookup.getCatalogIds", connection,
				"SELECT DISTINCT catalog_id FROM catalog_item WHERE item_id = ? ORDER BY catalog_id",
				rs -> rs.getString(1), new StringParam(itemId));
	}
}

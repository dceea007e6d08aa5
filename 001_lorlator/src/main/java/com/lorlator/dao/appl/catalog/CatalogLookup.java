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

	/** The name of the item, null where there is no such item. */
	public String getName(String itemId) {
		return QueryRunner.selectValue("CatalogLookup.getName", connection,
				"SELECT name FROM catalog_item WHERE item_id = ?", ColumnType.STRING, new StringParam(itemId));
	}
}

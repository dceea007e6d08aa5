/*
 * Reads every catalog item code from report_catalog_item, in item code order, through the
 * connection given at construction; each row becomes a CatalogItem holding only its code.
 */
package com.lorlator.dao.catalog.items;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.catalog.model.CatalogItem;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.List;

/** Reads the catalog items ({@code report_catalog_item}). */
public class CatalogItemDao {

	private final Connection connection;

	public CatalogItemDao(Connection connection) {
		this.connection = connection;
	}

	public List<CatalogItem> findAll() {
		return QueryRunner.query("CatalogItemDao.findAll", connection,
				"SELECT item_code FROM report_catalog_item ORDER BY item_code",
				(RowMapper<CatalogItem>) rs -> new CatalogItem(rs.getString(1)));
	}
}

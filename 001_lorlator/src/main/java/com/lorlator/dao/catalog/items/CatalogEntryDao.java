/*
 * Lists the courses entered under one catalog item, one CatalogEntry per report_catalog_entry row
 * carrying the course id, sorted by course id; the static finder holds no state.
 */
package com.lorlator.dao.catalog.items;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.model.CatalogEntry;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;
import java.util.List;

/** Reads the entries (courses) of a catalog item ({@code report_catalog_entry}). */
public final class CatalogEntryDao {

	/**
	 * Not instantiable; callers use the static finder.
	 */
	private CatalogEntryDao() {
	}

	public static List<CatalogEntry> findByItem(Connection connection, String itemCode) {
		return QueryRunner.query("CatalogEntryDao.findByItem", connection,
				"SELECT course_id FROM report_catalog_entry WHERE item_code = ? ORDER BY course_id",
				(RowMapper<CatalogEntry>) rs -> new CatalogEntry(rs.getString(1)), new StringParam(itemCode));
	}
}

/*
 * Writes catalog entry rows, each identified by catalog id plus entry key, and hands back what
 * QueryRunner.update returns for each write. Only insert stores the path and user id; update
 * changes just the downloadable flag.
 */
package com.lorlator.dao.appl.catalog;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.CatalogEntry;

import java.sql.Connection;

/** Stores the catalog entries selected for items (an entry's key is the item's id). */
public final class CatalogEntryDao {

	private final Connection conn;

	public CatalogEntryDao(final Connection conn) {
		this.conn = conn;
	}

	public int insert(final CatalogEntry entry) {
		// The downloadable boolean is stored as the text Y or N, here and in update.
		return QueryRunner.update("insertCatalogEntry", conn,
				"INSERT INTO CATALOG_ENTRY (DOWNLOADABLE, PATH, USER_ID, CATALOG_ID, ENTRY_KEY) VALUES (?, ?, ?, ?, ?)",
				new StringParam(entry.isDownloadable() ? "Y" : "N"), new StringParam(entry.getPath()),
				new StringParam(entry.getUserId()), new StringParam(entry.getCatalogId()), new StringParam(entry.getKey()));
	}

	public int update(final CatalogEntry entry) {
		return QueryRunner.update("updateCatalogEntry", conn,
				"UPDATE CATALOG_ENTRY SET DOWNLOADABLE = ? WHERE CATALOG_ID = ? AND ENTRY_KEY = ?",
				new StringParam(entry.isDownloadable() ? "Y" : "N"), new StringParam(entry.getCatalogId()),
				new StringParam(entry.getKey()));
	}

	public int delete(final CatalogEntry entry) {
		// Removes only the row of this catalog and key pair, whereas deleteByItemId matches the
		// key alone and so clears the item's entries in every catalog.
		return QueryRunner.update("deleteCatalogEntry", conn, "DELETE FROM CATALOG_ENTRY WHERE CATALOG_ID = ? AND ENTRY_KEY = ?",
				new StringParam(entry.getCatalogId()), new StringParam(entry.getKey()));
	}

	public int deleteByItemId(final String itemId) {
		return QueryRunner.update("deleteCatalogEntries", conn, "DELETE FROM CATALOG_ENTRY WHERE ENTRY_KEY = ?",
				new StringParam(itemId));
	}
}

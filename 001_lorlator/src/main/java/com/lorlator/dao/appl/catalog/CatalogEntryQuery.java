package com.lorlator.dao.appl.catalog;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.CatalogEntry;

import java.sql.Connection;
import java.util.List;

/** Reads catalog entries ({@code catalog_entry} table). */
public final class CatalogEntryQuery {

	private final Connection connection;

	public CatalogEntryQuery(final Connection connection) {
		this.connection = connection;
	}

	/** The first entry of the catalog of the code; null where it has none. */
	public CatalogEntry findByCode(final String catalogId) {
		final List<CatalogEntry> entries = QueryRunner.queryForList("CatalogEntryQuery.findByCode", connection,
				"SELECT catalog_id, entry_key FROM catalog_entry WHERE catalog_id = ? ORDER BY entry_key",
				rs -> new CatalogEntry(rs.getString(1), rs.getString(2)), new StringParam(catalogId));
		return entries.isEmpty() ? null : entries.get(0);
	}
}

package com.lorlator.dao.appl.catalog;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.core.Settings;

import java.sql.Connection;
import java.util.List;

/** The entries of the site's default catalog ({@code catalog_entry} table). */
public final class CatalogDao {

    private final Connection cnx;
    private final String catalogId;

    public CatalogDao(final Connection cnx, final Settings site) {
        this.cnx = cnx;
        this.catalogId = site.getDefaultCatalog().getId();
    }

    /** All entries of the catalog. */
    public List<CatalogEntry> findAll() {
        return QueryRunner.query("CatalogDao.findAll", cnx,
            "SELECT catalog_id, entry_key FROM catalog_entry WHERE catalog_id = ? ORDER BY entry_key",
            rs -> new CatalogEntry(rs.getString(1), rs.getString(2)), new StringParam(catalogId));
    }

    /** Adds the entry. */
    public void add(final CatalogEntry entry) {
        QueryRunner.executeUpdate("CatalogDao.add", cnx,
            "INSERT INTO catalog_entry (catalog_id, entry_key) VALUES (?, ?)",
            new StringParam(entry.getCatalogId()), new StringParam(entry.getKey()));
    }
}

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

    /** Entries looked up by their own key, in whatever catalog they stand. */
    public CatalogDao(final Connection cnx) {
        this.cnx = cnx;
        this.catalogId = null;
    }

    /** The entry whose key is the code; null where there is none. */
    public CatalogEntry findByCode(final String code) {
        final List<CatalogEntry> entries = QueryRunner.queryList("CatalogDao.findByCode", cnx,
            "SELECT catalog_id, entry_key FROM catalog_entry WHERE entry_key = ?",
            rs -> new CatalogEntry(rs.getString(1), rs.getString(2)), new StringParam(code));
        return entries.isEmpty() ? null : entries.get(0);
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

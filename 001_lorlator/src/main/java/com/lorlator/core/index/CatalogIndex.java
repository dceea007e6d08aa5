package com.lorlator.core.index;

import com.lorlator.appl.catalog.Catalog;
import com.lorlator.appl.catalog.CatalogEntry;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.dao.appl.Dao;
import com.lorlator.dao.appl.catalog.CatalogDao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * The index profile of the entries of the site's default catalog.
 */
final class CatalogIndex extends ProfileListMapper<Catalog> {

    CatalogIndex(Info info, String token, String name, IndexSettings settings, ContextManager contextManager) {
        super(info, token, name, settings, IndexType.CATALOG, contextManager);
    }

    /** Readies the catalog entry for mapping; an entry holds all that its document takes. */
    void prepare(Catalog catalog) {
    }

    @Override
    public Cursor<Catalog> createCursor() {
        return new CatalogDocumentMapper(this);
    }

    @Override
    public Dao<Catalog> createDao(final Connection connection) {
        return () -> {
            List<Catalog> catalogs = new ArrayList<Catalog>();
            for (CatalogEntry entry : new CatalogDao(connection, contextManager.getSettings()).findAll()) {
                catalogs.add(new Catalog(entry.getId(), entry.getKey()));
            }
            return catalogs;
        };
    }
}

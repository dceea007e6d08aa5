package com.lorlator.core.index;

import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.dao.appl.Dao;

import java.sql.Connection;

import org.apache.lucene.facet.FacetsConfig;

/**
 * An index profile: the records of one index type, the DAO that reads them and the cursor that turns them into
 * documents.
 */
public abstract class ProfileListMapper<T> {

    final Info info;
    final String name;
    final IndexSettings settings;
    final IndexType type;
    final ContextManager contextManager;

    /** The token that modules and plugins attach to: the profile's key. */
    protected final String token;

    /** The facets of the profile's documents. */
    protected final FacetsConfig facetsConfig = new FacetsConfig();

    ProfileListMapper(Info info, String token, String name, IndexSettings settings, IndexType type,
            ContextManager contextManager) {
        this.info = info;
        this.token = token;
        this.name = name;
        this.settings = settings;
        this.type = type;
        this.contextManager = contextManager;
    }

    public IndexType getType() {
        return type;
    }

    public abstract Cursor<T> createCursor();

    public abstract Dao<T> createDao(Connection connection);
}

package com.lorlator.util;

import java.sql.Connection;

import com.lorlator.core.ContextManager;

/** The database connection of a piece of work, with the context manager it is done under. */
public class DatabaseSession {

    public final Connection connection;

    public final ContextManager contextManager;

    public DatabaseSession(final Connection connection, final ContextManager contextManager) {
        this.connection = connection;
        this.contextManager = contextManager;
    }
}

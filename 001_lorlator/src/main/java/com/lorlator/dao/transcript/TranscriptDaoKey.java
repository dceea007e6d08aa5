package com.lorlator.dao.transcript;

import java.sql.Connection;

import com.lorlator.core.ContextManager;

/**
 * The access to learners' transcripts; the key under which the transcript lookup is registered.
 */
public class TranscriptDaoKey {

    protected final ContextManager contextManager;

    protected final Connection connection;

    public TranscriptDaoKey(ContextManager contextManager, Connection connection) {
        this.contextManager = contextManager;
        this.connection = connection;
    }
}

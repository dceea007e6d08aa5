/*
 * Ties the transcript index to its data: records are read from the learning-record store through a
 * data access object, and a document mapper bound to this profile turns them into index documents
 * of the transcript type.
 */
package com.lorlator.core.index;

import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.dao.appl.Dao;
import com.lorlator.dao.learning.LearningRecordDao;

import java.sql.Connection;

/**
 * The index profile of the learners' transcripts.
 */
final class TranscriptIndex extends ProfileListMapper<TranscriptRecord> {

    TranscriptIndex(Info info, String token, String name, IndexSettings settings, ContextManager contextManager) {
        super(info, token, name, settings, IndexType.TRANSCRIPT, contextManager);
    }

    @Override
    public Cursor<TranscriptRecord> createCursor() {
        return new TranscriptDocumentMapper(this);
    }

    @Override
    public Dao<TranscriptRecord> createDao(final Connection connection) {
        // The lambda captures the connection, so it must still be open when the returned data
        // access is asked for its records.
        return () -> new LearningRecordDao(connection).findAll();
    }
}

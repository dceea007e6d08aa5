/*
 * Writes each TranscriptLink as one row of transcript_link, in list order, through the connection
 * given at construction.
 */
package com.lorlator.appl.transcript;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.List;

/** Stores transcript links ({@code transcript_link} table). */
public class TranscriptBatchWriter {

    private final Connection connection;

    public TranscriptBatchWriter(Connection connection) {
        this.connection = connection;
    }

    /**
     * Runs one update per link, so an empty list writes nothing.
     */
    public void insertAll(List<TranscriptLink> links) {
        for (TranscriptLink link : links) {
            // The values are bound in the column order of the INSERT, with the int status stored
            // as given.
            QueryRunner.update("TranscriptBatchWriter.insertAll", connection,
                    "INSERT INTO transcript_link (transcript_id, node_id, status) VALUES (?, ?, ?)",
                    new StringParam(link.transcriptId), new StringParam(link.nodeId), new IntParam(link.status));
        }
    }
}

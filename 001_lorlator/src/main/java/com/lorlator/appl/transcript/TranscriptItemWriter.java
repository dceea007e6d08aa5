/*
 * Writes each TranscriptNode as one row of transcript_node, in list order, through the connection
 * given at construction.
 */
package com.lorlator.appl.transcript;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.List;

/** Stores transcript nodes ({@code transcript_node} table). */
public class TranscriptItemWriter {

    private final Connection connection;

    public TranscriptItemWriter(Connection connection) {
        this.connection = connection;
    }

    /**
     * Runs one update per node, so an empty list writes nothing.
     */
    public void insertAll(List<TranscriptNode> nodes) {
        for (TranscriptNode node : nodes) {
            // The session id is read from the package-private field and the other ids come from
            // getters, all bound in the INSERT's column order.
            QueryRunner.update("TranscriptItemWriter.insertAll", connection,
                    "INSERT INTO transcript_node (session_id, node_id, transcript_id) VALUES (?, ?, ?)",
                    new StringParam(node.sessionId), new StringParam(node.getNodeId()), new StringParam(node.getTranscriptId()));
        }
    }
}

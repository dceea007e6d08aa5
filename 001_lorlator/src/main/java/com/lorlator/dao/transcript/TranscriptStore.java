package com.lorlator.dao.transcript;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.dao.enrollment.CourseRepository;
import com.lorlator.log.Logger;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.List;

/**
 * The structured-content parts of learners' transcripts: nodes ({@code transcript_node}), folders
 * ({@code transcript_link}) and the nodes threaded onto parent transcripts ({@code transcript_node_link}).
 */
public class TranscriptStore {

    private final Connection connection;

    public TranscriptStore(Connection connection) {
        this.connection = connection;
    }

    /** Forgets the transcript's nodes, folders and threaded nodes. */
    public static void resetTranscript(Connection connection, String transcriptId, Logger logger) {
        clearNodes(connection, transcriptId, true);
        QueryRunner.update("TranscriptStore.resetTranscript", connection,
                "DELETE FROM transcript_node_link WHERE transcript_id = ?", new StringParam(transcriptId));
    }

    /** Forgets the transcript's nodes; with links also its folders. */
    public static void clearNodes(Connection connection, String transcriptId, boolean links) {
        QueryRunner.update("TranscriptStore.clearNodes", connection,
                "DELETE FROM transcript_node WHERE transcript_id = ?", new StringParam(transcriptId));
        if (links) {
            QueryRunner.update("TranscriptStore.clearLinks", connection,
                    "DELETE FROM transcript_link WHERE transcript_id = ?", new StringParam(transcriptId));
        }
    }

    /** The parent transcripts that the transcript's nodes are threaded onto, in order; with own also the transcript. */
    public List<String> findTranscriptIds(String transcriptId, boolean own) {
        List<String> ids = QueryRunner.queryList("TranscriptStore.findTranscriptIds", connection,
                "SELECT DISTINCT parent_transcript_id FROM transcript_node_link WHERE transcript_id = ?"
                        + " ORDER BY parent_transcript_id",
                rs -> rs.getString(1), new StringParam(transcriptId));
        if (own) {
            ids.add(transcriptId);
        }
        return ids;
    }

    /** Threads the nodes (transcript id, node id) onto the parent transcript. */
    public void saveNodes(String parentTranscriptId, List<Pair<String, String>> nodes) {
        for (Pair<String, String> node : nodes) {
            QueryRunner.update("TranscriptStore.saveNodes", connection,
                    "INSERT INTO transcript_node_link (parent_transcript_id, transcript_id, node_id) VALUES (?, ?, ?)",
                    new StringParam(parentTranscriptId), new StringParam(node.first), new StringParam(node.second));
        }
    }

    /** Readies the entries' transcripts to be written anew: their nodes and folders are forgotten. */
    public void linkEntries(List<?> entryIds, CourseRepository repository) {
        for (Object id : entryIds) {
            clearNodes(connection, (String) id, true);
        }
    }

    /** Notes the session that the transcript's course is tracked in. */
    public void setSession(String transcriptId, String sessionId) {
        QueryRunner.update("TranscriptStore.setSession", connection,
                "UPDATE TRANSCRIPT SET SESSION_ID = ? WHERE ENROLLMENT_ID = ?", new StringParam(sessionId),
                new StringParam(transcriptId));
    }
}

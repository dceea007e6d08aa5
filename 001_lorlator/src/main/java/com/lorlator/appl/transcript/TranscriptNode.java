package com.lorlator.appl.transcript;

/** An item of structured content in a learner's transcript, tracked in its own session. */
public class TranscriptNode {

    final String sessionId;

    private final String nodeId;

    private final String transcriptId;

    public TranscriptNode(String sessionId, String nodeId, String transcriptId) {
        this.sessionId = sessionId;
        this.nodeId = nodeId;
        this.transcriptId = transcriptId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getTranscriptId() {
        return transcriptId;
    }
}

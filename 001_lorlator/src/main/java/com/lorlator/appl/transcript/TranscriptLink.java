package com.lorlator.appl.transcript;

/** A folder (non-leaf activity) of structured content in a learner's transcript, with its status. */
public class TranscriptLink {

    final String transcriptId;

    final String nodeId;

    final int status;

    public TranscriptLink(String transcriptId, String nodeId, int status) {
        this.transcriptId = transcriptId;
        this.nodeId = nodeId;
        this.status = status;
    }
}

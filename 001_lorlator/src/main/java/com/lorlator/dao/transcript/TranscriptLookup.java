package com.lorlator.dao.transcript;

import com.lorlator.appl.transcript.TranscriptRecords;

/**
 * Finds learners' stored transcripts.
 */
public interface TranscriptLookup {

    boolean hasTranscript(String userId);

    /** The learner's stored transcript; null where there is none. */
    TranscriptRecords loadTranscript(String userId);
}

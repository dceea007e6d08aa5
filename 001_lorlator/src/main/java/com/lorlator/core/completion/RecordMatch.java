package com.lorlator.core.completion;

import com.lorlator.appl.transcript.TranscriptEntry;
import java.util.Collections;
import java.util.List;

/** A completion record to save, with the transcript entries of the linked courses that it was matched by. */
public class RecordMatch {

	public final CompletionRecord record;

	public final List<TranscriptEntry> entries;

	public final String userId;

	public RecordMatch(CompletionRecord record, List<TranscriptEntry> entries, String userId) {
		this.record = record;
		this.entries = entries;
		this.userId = userId;
	}

	public RecordMatch(CompletionRecord record, String userId) {
		this(record, Collections.<TranscriptEntry>emptyList(), userId);
	}
}

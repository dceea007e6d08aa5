package com.lorlator.core.completion;

import com.google.common.base.Predicate;
import java.util.Objects;

/** Accepts the course records of the same course target as a training record. */
class MatchingRecordPredicate implements Predicate<CompletionRecord> {

	private final CompletionService service;
	private final CompletionRecord record;

	MatchingRecordPredicate(CompletionService service, CompletionRecord record) {
		this.service = service;
		this.record = record;
	}

	@Override
	public boolean apply(CompletionRecord courseRecord) {
		return Objects.equals(record.courseTargetId, courseRecord.courseTargetId);
	}
}

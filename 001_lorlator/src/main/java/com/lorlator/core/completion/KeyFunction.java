package com.lorlator.core.completion;

import com.google.common.base.Function;

/** The join key of a completion record: its user and template. */
class KeyFunction implements Function<CompletionRecord, RecordKey> {

	@Override
	public RecordKey apply(CompletionRecord record) {
		return new RecordKey(record.userId, record.templateId);
	}
}

package com.lorlator.core.completion;

import com.google.common.base.Predicate;

/** Accepts the records of a template whose status is the required one (an effective completion). */
class ValueMatchPredicate implements Predicate<CompletionRecord> {

	private final CompletionService service;
	private final String value;

	ValueMatchPredicate(CompletionService service, String value) {
		this.service = service;
		this.value = value;
	}

	@Override
	public boolean apply(CompletionRecord record) {
		return value.equals(record.templateId) && record.requiredStatus != null
				&& record.status == record.requiredStatus.intValue();
	}
}

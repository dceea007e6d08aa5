/*
 * Guava predicate that keeps records whose templateId equals the key. A record with a null
 * templateId is rejected; a null key throws a NullPointerException.
 */
package com.lorlator.core.completion;

import com.google.common.base.Predicate;

/** Accepts the records of a template. */
class KeyMatchPredicate implements Predicate<CompletionRecord> {

	private final CompletionService service;
	private final String key;

	KeyMatchPredicate(CompletionService service, String key) {
		this.service = service;
		this.key = key;
	}

	@Override
	public boolean apply(CompletionRecord record) {
		return key.equals(record.templateId);
	}
}

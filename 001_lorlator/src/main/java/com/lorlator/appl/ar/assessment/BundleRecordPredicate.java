package com.lorlator.appl.ar.assessment;

import com.google.common.base.Predicate;
import com.lorlator.dao.question.ItemRecord;

/**
 * Picks, among the language versions of an assessment's form, the one that the form is published in: its primary
 * one.
 */
final class BundleRecordPredicate implements Predicate<ItemRecord> {

	BundleRecordPredicate(Assessment assessment) {
	}

	@Override
	public boolean apply(ItemRecord record) {
		return record != null && record.isPrimary();
	}
}

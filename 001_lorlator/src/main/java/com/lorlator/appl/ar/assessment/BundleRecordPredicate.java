package com.lorlator.appl.ar.assessment;

import com.google.common.base.Predicate;
import com.lorlator.dao.question.ItemRecord;
import com.lorlator.dao.question.PrimaryBundlePredicate;

/**
 * Picks, among the language versions of an assessment's form, the one that the form is published in: its primary
 * one ({@link PrimaryBundlePredicate#PRIMARY}).
 */
final class BundleRecordPredicate implements Predicate<ItemRecord> {

	BundleRecordPredicate(Assessment assessment) {
	}

	@Override
	public boolean apply(ItemRecord record) {
		return PrimaryBundlePredicate.PRIMARY.apply(record);
	}
}

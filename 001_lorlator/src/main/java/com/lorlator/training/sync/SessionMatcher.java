/*
 * Accepts a course term only when both its start and end dates fall on the same days as the
 * training record's, using the synchroniser's conversion and comparison helpers.
 */
package com.lorlator.training.sync;

import com.lorlator.appl.nav.CourseTerm;
import com.netdimensions._2010._03.traininghistory.TrainingRecord;

import java.util.function.Predicate;

/** Matches the terms that start and end on the days the training record gives. */
final class SessionMatcher implements Predicate<CourseTerm> {

	private final TrainingHistorySync synchroniser;

	private final TrainingRecord record;

	SessionMatcher(TrainingHistorySync synchroniser, TrainingRecord record) {
		this.synchroniser = synchroniser;
		this.record = record;
	}

	@Override
	public boolean test(CourseTerm term) {
		// Because && short-circuits, the record's end date is converted and compared only for
		// terms whose start date already matches.
		return TrainingHistorySync.sameDateFor(synchroniser, term.getStartDate(),
				TrainingHistorySync.toTimestampFor(synchroniser, record.getStartDate()))
				&& TrainingHistorySync.sameDateFor(synchroniser, term.getEndDate(),
						TrainingHistorySync.toTimestampFor(synchroniser, record.getEndDate()));
	}
}

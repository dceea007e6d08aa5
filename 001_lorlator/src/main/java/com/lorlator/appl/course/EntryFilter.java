package com.lorlator.appl.course;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.transcript.TranscriptRecord2;

import java.util.Set;

/**
 * Passes the items of a course list whose records are pinned in one of the allowed ways; where shared entries are
 * replaced by their default, a shared entry is judged by the record it is shared from.
 */
class EntryFilter implements Predicate<CourseItem2> {

	private final CourseCache cache;

	private final boolean replaceWithDefaultIfShared;

	private final ImmutableMap<String, TranscriptRecord2> transcriptItemsByKey;

	private final Set<PinMode> allowed;

	EntryFilter(CourseCache cache, boolean replaceWithDefaultIfShared,
			ImmutableMap<String, TranscriptRecord2> transcriptItemsByKey, Set<PinMode> allowed) {
		this.cache = cache;
		this.replaceWithDefaultIfShared = replaceWithDefaultIfShared;
		this.transcriptItemsByKey = transcriptItemsByKey;
		this.allowed = allowed;
	}

	@Override
	public boolean apply(CourseItem2 item) {
		return cache.isAccessible(item, replaceWithDefaultIfShared ? transcriptItemsByKey : null, allowed);
	}
}

package com.lorlator.appl.transcript;

import java.util.Comparator;

/** Orders of transcript rows. */
public final class TranscriptComparator {

	private TranscriptComparator() {
	}

	/** Newest registration first, then by record code. */
	public static Comparator<Transcript> defaultOrder() {
		return Comparator.comparing(Transcript::getSortKey).reversed()
				.thenComparing(Transcript::getCode, Comparator.nullsLast(Comparator.naturalOrder()));
	}
}

package com.lorlator.api.recert;

import com.google.common.base.Predicate;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.transcript.TranscriptRecord2;

import java.util.Map;

/** Keeps the certification choices whose course is the course of the transcript record. */
final class TranscriptCodeFilter implements Predicate<Map.Entry<Integer, CatalogLookup>> {

	private final TranscriptRecord2 transcript;

	TranscriptCodeFilter(ReenrollmentProcessor processor, TranscriptRecord2 transcript) {
		this.transcript = transcript;
	}

	@Override
	public boolean apply(Map.Entry<Integer, CatalogLookup> choice) {
		return transcript.getCode().equals(choice.getValue().getCourseId());
	}
}

package com.lorlator.appl.transcript;

import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * The dates of a transcript record moved to the wall-clock time of the zone that the course was taken in, read as
 * times of the system's zone, so that they fall on the day on which they happened where the course was held.
 */
public final class TranscriptDates {

	private final TranscriptRecord2 record;

	private final TimeZone zone;

	private final TimeZone systemTimeZone;

	public TranscriptDates(TranscriptRecord2 record, TimeZone zone, TimeZone systemTimeZone) {
		this.record = record;
		this.zone = zone;
		this.systemTimeZone = systemTimeZone;
	}

	private Timestamp convert(Timestamp t) {
		if (t == null || zone == null || systemTimeZone == null) {
			return t;
		}
		long time = t.getTime();
		return new Timestamp(time + zone.getOffset(time) - systemTimeZone.getOffset(time));
	}

	public Timestamp getRegistrationDate() {
		return convert(record.getRegistrationDate());
	}

	public Timestamp getCompletionDate() {
		return convert(record.getCompletionDate());
	}

	public Timestamp getStartDate() {
		return convert(record.getStartDate());
	}

	public Timestamp getEndDate() {
		return convert(record.getEndDate());
	}
}

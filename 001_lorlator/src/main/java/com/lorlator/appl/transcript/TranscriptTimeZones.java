package com.lorlator.appl.transcript;

import com.lorlator.appl.nav.ChargeIndex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** The time zones that transcript records were taken in, by their time zone keys. */
public final class TranscriptTimeZones {

	private TranscriptTimeZones() {
	}

	/** @return the time zone of each key that the records name and the index knows. */
	public static Map<String, TimeZone> forTranscripts(ChargeIndex index, Collection<TranscriptRecord2> records) {
		Map<String, TimeZone> zones = new HashMap<String, TimeZone>();
		for (TranscriptRecord2 record : records) {
			String key = record.getTimeZoneKey();
			if (key != null && !zones.containsKey(key)) {
				TimeZone zone = index.findTimeZone(key);
				if (zone != null) {
					zones.put(key, zone);
				}
			}
		}
		return zones;
	}
}

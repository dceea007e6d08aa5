/*
 * Checks when one transcript entry counts as a record of another. The helper fills every field the
 * same way, and each case changes only the subject, start date, term, reference or verified flag.
 */
package com.lorlator.appl.transcript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;

import org.junit.Test;

public class TranscriptEntryTest {

	private static TranscriptEntry entry(String subject, String reference) {
		TranscriptEntry entry = new TranscriptEntry();
		entry.setTitle("Statistics");
		entry.setSubject(subject);
		entry.setStartDate(Timestamp.valueOf("2024-02-01 09:00:00.250"));
		entry.setEndDate(Timestamp.valueOf("2024-06-30 17:00:00"));
		entry.setCredits(3f);
		entry.setReference(reference);
		return entry;
	}

	@Test
	public void duplicateEntriesMatchOnTheirFieldsSubjectAndReference() {
		TranscriptEntry stored = entry("Math", "");
		TranscriptEntry submitted = entry(" math ", "");
		submitted.setStartDate(Timestamp.valueOf("2024-02-01 09:00:00"));
		// A subject that differs only in case and surrounding spaces still matches, and so does a
		// start 250 milliseconds earlier.
		assertTrue(stored.matchesRecord(submitted, null));

		assertFalse(stored.matchesRecord(entry("Physics", ""), null));
		TranscriptEntry otherTerm = entry("Math", "");
		otherTerm.setTerm("Spring");
		assertFalse(stored.matchesRecord(otherTerm, null));

		TranscriptEntry referenced = entry("Math", "R1");
		// An entry with a reference matches one without, unless that one is verified. An entry
		// without a reference does not match one that has a reference, and two different
		// references never match.
		assertTrue(referenced.matchesRecord(entry("Math", ""), null));
		TranscriptEntry verified = entry("Math", "");
		verified.setVerified(true);
		assertFalse(referenced.matchesRecord(verified, null));
		assertFalse(stored.matchesRecord(entry("Math", "R2"), null));
		assertFalse(referenced.matchesRecord(entry("Math", "R2"), null));
	}
}

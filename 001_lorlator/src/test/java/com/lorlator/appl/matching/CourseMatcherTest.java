package com.lorlator.appl.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import com.lorlator.appl.catalog.entries.CatalogEntry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.report.RuleSource;
import com.lorlator.appl.transcript.CourseRecord;
import com.lorlator.appl.transcript.TranscriptRecord2;
import com.lorlator.dao.records.CourseLevel;
import com.lorlator.dao.records.EnrollmentRecord;

public class CourseMatcherTest {

	private static EnrollmentRecord record(String code, CourseStatus status, String end) {
		TranscriptRecord2 tr = new TranscriptRecord2();
		tr.setCourseCode(code);
		tr.setStatus(status);
		tr.setStartDate(Timestamp.valueOf(end + " 00:00:00"));
		tr.setEndDate(Timestamp.valueOf(end + " 12:00:00"));
		return new EnrollmentRecord(new CourseRecord(tr, "owner1", null, null), false, false);
	}

	private static RuleSource rules(List<String> keys) {
		return new RuleSource("C1", null, CourseLevel.TOP_LEVEL, ImmutableListMultimap.of("C1", "E1"),
				ImmutableMap.of("E1", new CatalogEntry("E1", "Equivalent", keys)),
				Collections.<String, List<CatalogEntry>>emptyMap(), ArrayListMultimap.<String, EnrollmentRecord>create(),
				true, new MatchConfig(new MatchConfig.Settings(false)));
	}

	@Test
	public void matchesAnEntryWhenEveryPartHasAValidRecord() {
		EnrollmentRecord oldA = record("A", CourseStatus.COMPLETED, "2020-01-01");
		EnrollmentRecord newA = record("A", CourseStatus.COMPLETED, "2021-03-01");
		EnrollmentRecord b = record("B", CourseStatus.IN_PROCESS, "2020-06-01");
		List<EnrollmentRecord> records = Arrays.asList(oldA, b, newA, record("B", CourseStatus.CANCELLED, "2022-01-01"));

		ListMultimap<String, EnrollmentRecord> matched = new CourseMatcher(rules(Arrays.asList("A", "B"))).matchCourses("C1", records);

		assertEquals(1, matched.size());
		EnrollmentRecord result = matched.values().iterator().next();
		assertEquals("E1", result.getCourseCode());
		assertEquals("C1", result.getTranscript().getCourseCode());
		assertEquals("Equivalent", result.getTranscript().getName());
		assertEquals(CourseStatus.COMPLETED, result.getTranscript().getStatus());
		assertEquals(Timestamp.valueOf("2021-03-01 12:00:00"), result.getCompletionDate());
		assertEquals(Arrays.asList(newA, b), result.getSources());
		assertEquals("owner1", result.getCourseItem().getOwner());

		assertTrue(new CourseMatcher(rules(Arrays.asList("A", "Z"))).matchCourses("C1", records).isEmpty());
	}
}

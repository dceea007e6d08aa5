/*
 * Checks that the group summary report, dispatched by its code through the registry and executed
 * as the container would run it, writes comma-separated text. The test seeds groups and transcript
 * records into a fresh schema and runs the command against a mock request and response. It then
 * compares the content type and the exact body.
 */
package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class GroupSummaryReportDispatchTest {

	/** The group summary report's code answers, as the container runs it, with the report as comma-separated text
	 * (the columns' labels, then one row per group of the active transcript records, a passed one counting as completed). */
	@Test
	public void groupSummaryReportIsAnsweredAsCsv() throws Exception {
		SchemaDatabase database = new SchemaDatabase("groupsummary");
		database.sql("INSERT INTO user_group VALUES ('g1', 'Sales, North'), ('g2', 'Support')");
		// Records e1 to e4 give g1 two participants, three completions and four records in all. e5
		// has no group, so it lands in no row.
		database.sql("INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, GROUP_ID, STATUS) VALUES ('e1', 'u1', 'g1', 'COMPLETED'),"
			+ " ('e2', 'u1', 'g1', 'COMPLETED'), ('e3', 'u2', 'g1', 'COMPLETED'), ('e4', 'u2', 'g1', 'IN_PROCESS'), ('e5', 'u3', NULL, 'COMPLETED'),"
			+ " ('e6', 'u7', 'g2', 'PASSED'), ('e7', 'u7', 'g2', 'PASSED'), ('e8', 'u8', 'g2', 'COMPLETED')");
		// ACTIVE is 'N' here, so e9 is left out and g2 keeps three records, all of them finished.
		database.sql("INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, GROUP_ID, STATUS, ACTIVE) VALUES ('e9', 'u8', 'g2', 'IN_PROCESS', 'N')");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/GroupSummaryReport");
		// An English locale is asked for, yet the header cells come out as their message keys.
		request.addPreferredLocale(Locale.ENGLISH);
		MockHttpServletResponse response = new MockHttpServletResponse();
		TransactionContextImpl context = new TransactionContextImpl(database.contextManager, request, response, null, null);
		// The trailing true is handed to the command unchanged, the same as in the other dispatch
		// tests.
		new TransactionExecutionCommand(context, TransactionRegistry.classesByCode().get("GroupSummaryReport"), "GroupSummaryReport", true).run();
		assertEquals("text/csv;charset=UTF-8", response.getContentType().replace(" ", ""));
		// Rows end in CRLF, and "Sales, North" is quoted because it holds a comma. Its 75 matches
		// three finished records out of four, and its 50 matches one of two users having finished
		// every record. Support's PASSED records count as finished, giving 100 and 100.
		assertEquals("report.name,report.totalParticipants,report.totalCourseCompletions,report.trainingProgress,report.compliance\r\n"
			+ "\"Sales, North\",2,3,75,50\r\nSupport,2,3,100,100\r\n", response.getContentAsString());
	}
}

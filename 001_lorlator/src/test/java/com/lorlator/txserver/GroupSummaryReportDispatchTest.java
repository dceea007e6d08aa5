package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class GroupSummaryReportDispatchTest {

	/** The group summary report's code answers, as the container runs it, with the report as comma-separated text
	 * (the columns' labels, then one row per group: none here). */
	@Test
	public void groupSummaryReportIsAnsweredAsCsv() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/GroupSummaryReport");
		request.addPreferredLocale(Locale.ENGLISH);
		MockHttpServletResponse response = new MockHttpServletResponse();
		TransactionContextImpl context = new TransactionContextImpl(null, request, response, null, null);
		new TransactionExecutionCommand(context, TransactionRegistry.classesByCode().get("GroupSummaryReport"), "GroupSummaryReport", true).run();
		assertEquals("text/csv;charset=UTF-8", response.getContentType().replace(" ", ""));
		assertEquals("report.name,report.totalParticipants,report.totalCourseCompletions,report.trainingProgress,report.compliance\r\n",
			response.getContentAsString());
	}
}

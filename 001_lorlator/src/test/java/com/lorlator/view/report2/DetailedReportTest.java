/*
 * Checks the CSV that DetailedReport writes: a header line, then one row per group, with the group
 * named as the groupFormat preference says.
 */
package com.lorlator.view.report2;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.appl.Preference;
import com.lorlator.dao.report.ReportItem;
import com.lorlator.txserver.TransactionContextImpl;

public class DetailedReportTest {

	/** Each group gives a row of name, participants, completions, progress and compliance; prepared only on the final call. */
	@Test
	public void writesOneSummaryRowPerGroup() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addPreferredLocale(Locale.ENGLISH);
		TransactionContextImpl context = new TransactionContextImpl(null, request, new MockHttpServletResponse(), null, null);
		ReportItem sales = new ReportItem("S1", "Sales", Arrays.asList("Europe"), 4, 3, 8, 1);
		ReportItem empty = new ReportItem("E1", "Empty", Collections.<String>emptyList(), 0, 0, 0, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DetailedReport(Arrays.asList(sales, empty), null, context, null,
			Collections.singletonMap("groupFormat", new Preference("groupFormat", "NAME_AND_ID")), true, true, out).write();
		String[] lines = new String(out.toByteArray(), StandardCharsets.UTF_8).split("\r\n");
		// Rows end with CR LF; the header and two groups give three lines.
		assertEquals(3, lines.length);
		// NAME_AND_ID joins the path and the name with a slash and puts the id in parentheses; the
		// counts 4 and 3 and the figures 38 and 25 follow.
		assertEquals("Europe / Sales (S1),4,3,38,25", lines[1]);
		// The empty group still gets a row, with zero counts and both figures blank.
		assertEquals("Empty (E1),0,0,,", lines[2]);

		out.reset();
		ReportItem fresh = new ReportItem("S2", "Support", null, 2, 1, 2, 2);
		// With no preferences the row shows the name alone, and with both flags false the figures
		// stay blank though the counts are not zero.
		new DetailedReport(Arrays.asList(fresh), null, context, null, null, false, false, out).write();
		assertEquals("Support,2,1,,", new String(out.toByteArray(), StandardCharsets.UTF_8).split("\r\n")[1]);
	}
}

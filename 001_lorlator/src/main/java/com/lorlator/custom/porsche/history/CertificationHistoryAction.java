/*
 * Shows a user's awarded certifications either as an HTML table appended to the transaction's page
 * or as a JSON response. Both constants go through findHistory, which runs one query for the user
 * the request context names and turns each row into an ordered map. The caller picks a constant
 * and calls run on it.
 */
package com.lorlator.custom.porsche.history;

import com.google.common.html.HtmlEscapers;
import com.google.gson.Gson;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.custom.porsche.tx.performancereview.PorscheZPTCertificationHistoryContext;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a certification history transaction does with a user's awarded certifications: list them as a
 * page, or fetch them as JSON; latest first.
 */
public enum CertificationHistoryAction {

	LIST {
		@Override
		public void run(PorscheZPTCertificationHistoryContext context) {
			StringBuilder page = context.getContext().getPageBuffer();
			page.append("<table class=\"certificationHistory\">");
			// One table row per award, newest first, since findHistory already sorts by issue date
			// descending.
			for (Map<String, String> award : findHistory(context.getContext().getConnection(), context.getUserId())) {
				page.append("<tr>");
				// Cells follow the map's insertion order, so the columns are title, issue date,
				// then expiry date.
				for (String value : award.values()) {
					page.append("<td>").append(HtmlEscapers.htmlEscaper().escape(value)).append("</td>");
				}
				page.append("</tr>");
			}
			page.append("</table>");
		}
	},

	FETCH_HISTORY {
		@Override
		public void run(PorscheZPTCertificationHistoryContext context) {
			// The query runs and the JSON is built now. The callback below only writes the
			// finished bytes, so a query failure surfaces inside run and not while the response is
			// written.
			final byte[] json = new Gson().toJson(findHistory(context.getContext().getConnection(), context.getUserId())).getBytes(StandardCharsets.UTF_8);
			context.getContext().setResponse((response, flush) -> {
				response.setContentType("application/json;charset=UTF-8");
				response.getOutputStream().write(json);
				if (flush) {
					response.flushBuffer();
				}
			});
		}
	};

	public abstract void run(PorscheZPTCertificationHistoryContext context);

	/** The user's awarded certifications: title, issue and expiry dates. */
	static List<Map<String, String>> findHistory(Connection connection, String userId) {
		return QueryRunner.queryForList("certificationHistory.fetch", connection,
				"SELECT c.title, a.issued_on, a.expiration_date FROM certification_award a JOIN certification c ON c.id = a.certification_id"
						+ " WHERE a.user_id = ? ORDER BY a.issued_on DESC",
				rs -> {
					Map<String, String> award = new LinkedHashMap<String, String>();
					award.put("title", rs.getString(1));
					award.put("issuedOn", String.valueOf(rs.getTimestamp(2)));
					award.put("expirationDate", String.valueOf(rs.getTimestamp(3)));
					return award;
				}, new StringParam(userId));
	}
}

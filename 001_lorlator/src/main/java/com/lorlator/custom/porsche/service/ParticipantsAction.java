/*
 * Serves a course's participant list in one of three ways: an escaped HTML table on the page, a
 * JSON array, or deletion of the chosen users followed by the same JSON of who is left. All three
 * read the list through findParticipants, which ParticipantsPrintJob also uses, so its keys userId
 * and name are shared by every output.
 */
package com.lorlator.custom.porsche.service;

import com.google.gson.Gson;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.custom.porsche.tx.manager.PorscheZPTManageParticipantsContext;
import com.lorlator.transaction.TransactionContext;
import com.google.common.html.HtmlEscapers;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a participants transaction does with the participants of a course: list them as a page, fetch
 * them as JSON, or remove the chosen ones and fetch the rest.
 */
public enum ParticipantsAction {

	LIST {
		@Override
		public void process(PorscheZPTManageParticipantsContext context) {
			StringBuilder page = context.getContext().getPageBuffer();
			page.append("<table class=\"participants\">");
			for (Map<String, String> participant : findParticipants(context.getContext().getConnection(), context.getCourseId())) {
				page.append("<tr><td>").append(HtmlEscapers.htmlEscaper().escape(participant.get("userId")))
						.append("</td><td>").append(HtmlEscapers.htmlEscaper().escape(participant.get("name"))).append("</td></tr>");
			}
			page.append("</table>");
		}
	},

	FETCH_PARTICIPANTS {
		@Override
		public void process(PorscheZPTManageParticipantsContext context) {
			writeJson(context.getContext(), findParticipants(context.getContext().getConnection(), context.getCourseId()));
		}
	},

	REMOVE_PARTICIPANTS {
		@Override
		public void process(PorscheZPTManageParticipantsContext context) {
			Connection connection = context.getContext().getConnection();
			// Each chosen user is deleted by its own statement. With no userId parameter the array
			// is empty and nothing is deleted, but the list is still returned.
			for (String userId : context.getUserIds()) {
				QueryRunner.executeUpdate("participants.remove", connection,
						"DELETE FROM zpt_participant WHERE course_id = ? AND user_id = ?",
						new StringParam(context.getCourseId()), new StringParam(userId));
			}
			// Delegating after the deletes makes the response show the participants that remain.
			FETCH_PARTICIPANTS.process(context);
		}
	};

	public abstract void process(PorscheZPTManageParticipantsContext context);

	/** The participants of the course (user id and name), by name. */
	static List<Map<String, String>> findParticipants(Connection connection, String courseId) {
		// The LEFT JOIN keeps participants that have no user_account row, and they get an empty
		// name. Rows sort by last name, then first name, with user_id breaking ties between equal
		// names.
		return QueryRunner.queryForList("participants.list", connection,
				"SELECT p.user_id, u.first_name, u.last_name FROM zpt_participant p LEFT JOIN user_account u ON u.user_id = p.user_id"
						+ " WHERE p.course_id = ? ORDER BY u.last_name, u.first_name, p.user_id",
				rs -> {
					Map<String, String> participant = new LinkedHashMap<String, String>();
					participant.put("userId", rs.getString(1));
					// First name and a space, then last name, each skipped when null: first A and
					// last B give "A B", last B alone gives "B", and neither gives an empty
					// string.
					participant.put("name", (rs.getString(2) == null ? "" : rs.getString(2) + " ") + (rs.getString(3) == null ? "" : rs.getString(3)));
					return participant;
				}, new StringParam(courseId));
	}

	private static void writeJson(TransactionContext context, Object value) {
		final byte[] json = new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
		context.setResponse((response, flush) -> {
			response.setContentType("application/json;charset=UTF-8");
			response.getOutputStream().write(json);
			if (flush) {
				response.flushBuffer();
			}
		});
	}
}

/*
 * Answers the change history transaction with a JSON array of the logged changes to one object,
 * named by the request's objectType and objectId, newest first. The query and serialization happen
 * inside run; only the byte writing is left to the response callback the context keeps.
 */
package com.lorlator.custom.porsche.history;

import com.google.gson.Gson;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.custom.porsche.tx.performancereview.PorscheZPTChangeHistoryContext;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the change history transaction does: fetch the logged changes of an object as JSON, latest first.
 */
public enum ChangeHistoryAction {

	FETCH_HISTORY {
		@Override
		public void run(PorscheZPTChangeHistoryContext context) {
			List<Map<String, String>> changes = QueryRunner.queryForList("changeHistory.fetch", context.getContext().getConnection(),
					"SELECT user_id, changed_at FROM change_log WHERE object_type = ? AND object_id = ? ORDER BY changed_at DESC",
					rs -> {
						// A LinkedHashMap keeps the keys userId then changedAt in that order in
						// each JSON object.
						Map<String, String> change = new LinkedHashMap<String, String>();
						change.put("userId", rs.getString(1));
						change.put("changedAt", String.valueOf(rs.getTimestamp(2)));
						return change;
					}, new StringParam(context.getObjectType()), new StringParam(context.getObjectId()));
			final byte[] json = new Gson().toJson(changes).getBytes(StandardCharsets.UTF_8);
			context.getContext().setResponse((response, flush) -> {
				response.setContentType("application/json;charset=UTF-8");
				response.getOutputStream().write(json);
				// The caller's flag decides whether the buffer is pushed out at once.
				if (flush) {
					response.flushBuffer();
				}
			});
		}
	};

	public abstract void run(PorscheZPTChangeHistoryContext context);
}

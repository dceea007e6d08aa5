package com.lorlator.appl.transcript;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The virtual-classroom links of learning objects (table classroom_link): title and URL. */
public final class TranscriptLinker {

	private TranscriptLinker() {
	}

	/** The link of the learning object; null where it has none. */
	public static Pair<String, String> loadClassroomLink(Connection connection, String learningId, ContextManager contextManager) {
		return QueryRunner.queryOne("TranscriptLinker.loadClassroomLink", connection,
				"SELECT title, url FROM classroom_link WHERE learning_id = ?", rs -> Pair.of(rs.getString(1), rs.getString(2)),
				new StringParam(learningId));
	}

	/** The links of those of the learning objects that have one, by learning object id. */
	public static Map<String, Pair<String, String>> loadClassroomLinks(Connection connection, List<String> learningIds,
			ContextManager contextManager) {
		final Map<String, Pair<String, String>> links = new HashMap<>();
		for (String learningId : learningIds) {
			final Pair<String, String> link = loadClassroomLink(connection, learningId, contextManager);
			if (link != null) {
				links.put(learningId, link);
			}
		}
		return links;
	}
}

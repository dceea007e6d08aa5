/*
 * Builds module records in two steps. First it loads the course offerings for the ids. Then, for
 * each offering, it queries the dated meetings of the terms linked to it through course_session
 * and groups them by term id. The map keeps the order in which loadByIds returned the offerings.
 */
package com.lorlator.dao.module;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.nav.SessionSummary;
import com.lorlator.core.ContextManager;

/**
 * Loads learning modules with the meetings of their terms ({@code course_session}, {@code term_session} tables).
 */
public class ModuleDao {

	private final ContextManager contextManager;

	private final Connection connection;

	public ModuleDao(ContextManager contextManager, Connection connection) {
		this.contextManager = contextManager;
		this.connection = connection;
	}

	/** The modules of the ids that exist, by id. */
	public Map<String, ModuleRecord> load(List<String> ids) {
		final Map<String, ModuleRecord> records = new LinkedHashMap<String, ModuleRecord>();
		// Only offerings that were actually loaded are iterated, so ids with no offering are
		// missing from the result.
		for (Map.Entry<String, CourseOffering> entry : CourseOffering.loadByIds(connection, ids).entrySet()) {
			final Multimap<String, SessionSummary> summaries = ArrayListMultimap.create();
			// This runs one query per module. Meetings arrive ordered by start date, and
			// ArrayListMultimap keeps that order within each term id.
			for (Map.Entry<String, SessionSummary> summary : QueryRunner.queryList("ModuleDao.load", connection,
					"SELECT ts.term_id, ts.id, ts.start_date, ts.end_date FROM term_session ts"
							+ " JOIN course_session cs ON cs.session_id = ts.term_id WHERE cs.course_id = ? ORDER BY ts.start_date",
					rs -> new java.util.AbstractMap.SimpleEntry<String, SessionSummary>(rs.getString(1),
							new SessionSummary(rs.getString(2), rs.getTimestamp(3), rs.getTimestamp(4))),
					new StringParam(entry.getKey()))) {
				summaries.put(summary.getKey(), summary.getValue());
			}
			records.put(entry.getKey(), new ModuleRecord(entry.getValue(), summaries));
		}
		return records;
	}
}

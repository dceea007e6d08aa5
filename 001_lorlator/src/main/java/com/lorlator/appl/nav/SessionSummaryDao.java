package com.lorlator.appl.nav;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.core.ProcessContext;

import java.sql.Connection;
import java.util.List;

/** Reads and writes the dated meetings of course terms ({@code term_session} table). */
public class SessionSummaryDao {

	private final Connection connection;

	public SessionSummaryDao(Connection connection) {
		this.connection = connection;
	}

	/** The same as {@link #findByTerm(String)}. */
	public List<SessionSummary> load(String termId) {
		return findByTerm(termId);
	}

	/** The meetings of the term in the order of their start; null where the term has none. */
	public List<SessionSummary> findByTerm(String termId) {
		List<SessionSummary> sessions = QueryRunner.queryForList("SessionSummaryDao.findByTerm", connection,
				"SELECT id, start_date, end_date FROM term_session WHERE term_id = ? ORDER BY start_date",
				rs -> new SessionSummary(rs.getString(1), rs.getTimestamp(2), rs.getTimestamp(3)), new StringParam(termId));
		return sessions.isEmpty() ? null : sessions;
	}

	/** The meetings of the term in the order of their start; none where it has none. */
	public List<SessionSummary> findBySession(String termId) {
		List<SessionSummary> sessions = findByTerm(termId);
		return sessions == null ? new java.util.ArrayList<SessionSummary>() : sessions;
	}

	/** Stores a new meeting of its term, made for the user of the context in the course with the id. */
	public void insert(ProcessContext context, String courseId, SessionSummary session) {
		QueryRunner.update("SessionSummaryDao.insert", connection,
				"INSERT INTO term_session (id, term_id, start_date, end_date) VALUES (?, ?, ?, ?)", new StringParam(session.getId()),
				new StringParam(session.getTermId()), new TimestampParam(session.getStart()), new TimestampParam(session.getEnd()));
	}

	/** Stores the dates of the meeting, changed for the user of the context in the course with the id. */
	public void update(SessionSummary session, ProcessContext context, String courseId) {
		QueryRunner.update("SessionSummaryDao.update", connection,
				"UPDATE term_session SET start_date = ?, end_date = ? WHERE id = ?", new TimestampParam(session.getStart()),
				new TimestampParam(session.getEnd()), new StringParam(session.getId()));
	}
}

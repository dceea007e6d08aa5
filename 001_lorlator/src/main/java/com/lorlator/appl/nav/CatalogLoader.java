package com.lorlator.appl.nav;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.course.CourseStatus;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what the task lists need of the catalog, on the connection.
 */
public class CatalogLoader {

	private final Connection connection;

	public CatalogLoader(Connection connection) {
		this.connection = connection;
	}

	/** The waiting lists of the items, by item id: how many learners' records of each are waitlisted. */
	public Map<String, WaitlistInfo> loadWaitlists(List<? extends CatalogLookup> tasks) {
		Map<String, WaitlistInfo> waitlists = new HashMap<String, WaitlistInfo>();
		for (CatalogLookup task : tasks) {
			Integer count = QueryRunner.queryOne("catalogLoader.waitlist", connection,
					"SELECT COUNT(*) FROM TRANSCRIPT WHERE SESSION_ID = ? AND STATUS = ?", rs -> rs.getInt(1),
					new StringParam(task.getId()), new StringParam(CourseStatus.WAITLISTED.name()));
			waitlists.put(task.getId(), new WaitlistInfo(count == null ? 0 : count));
		}
		return waitlists;
	}

	public Connection getConnection() {
		return connection;
	}

	/** Reads the entries that each of the terms offers. */
	public void apply(List<CourseTerm> terms) {
		for (CourseTerm term : terms) {
			term.loadEntries(connection);
		}
	}
}

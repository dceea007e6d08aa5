/*
 * Works out how many seats of a term remain once the reserved ones are held back.
 */
package com.lorlator.custom.seating.count;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.article.ArticleSettings;

import java.sql.Connection;

/**
 * The custom seat count: the seats of a term held back from its count.
 */
public final class SeatCountAdjuster {

	private SeatCountAdjuster() {
	}

	/**
	 * Never negative: 10 seats with 12 reserved give 0, and with 3 reserved give 7.
	 */
	public static int adjust(int count, int reserved) {
		return Math.max(0, count - reserved);
	}

	public static int count(ArticleSettings catalog, Connection connection, String moduleId, String termId) {
		// COALESCE makes a term with no reserved rows count 0.
		return QueryRunner.queryOne("SeatCountAdjuster.count", connection,
				"SELECT COALESCE(SUM(seats), 0) FROM reserved_seat WHERE module_id = ? AND term_id = ?",
				rs -> rs.getInt(1), new StringParam(moduleId), new StringParam(termId));
	}
}

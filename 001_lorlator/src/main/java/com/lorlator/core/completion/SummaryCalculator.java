package com.lorlator.core.completion;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.clock.NullableParam;
import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The results of users' completion of course targets ({@code course_target_result} table). */
public class SummaryCalculator {

	private final ContextManager session;
	private final Connection connection;

	public SummaryCalculator(ContextManager session, Connection connection) {
		this.session = session;
		this.connection = connection;
	}

	/** A user's result of the course target: the date of the last matched completion (text, and the date). */
	public Pair<String, java.sql.Timestamp> formatResult(CompletionTally tally, CourseTarget course) {
		return Pair.of(tally.lastCompletionDate == null ? null
				: new SimpleDateFormat("yyyy-MM-dd").format(tally.lastCompletionDate), tally.lastCompletionDate);
	}

	/**
	 * Stores the users' results of the course target: whether each completed it, and its last completion date.
	 *
	 * @param overdue whether the results are those of a check of overdue targets
	 * @param completed the users who completed the target
	 */
	public void record(CourseTarget course, Map<String, CompletionTally> tallies, boolean overdue, Set<String> completed) {
		List<NullableParam[]> deletes = new ArrayList<NullableParam[]>();
		List<NullableParam[]> inserts = new ArrayList<NullableParam[]>();
		for (CompletionTally tally : tallies.values()) {
			deletes.add(ParameterFactory.ofStringArray(course.id, tally.externalId));
			inserts.add(new NullableParam[] { ParameterFactory.ofString(course.id), ParameterFactory.ofString(tally.externalId),
					ParameterFactory.ofBoolean(completed.contains(tally.externalId)), ParameterFactory.ofBoolean(overdue),
					ParameterFactory.ofInt(tally.completedCount), ParameterFactory.ofTimestamp(tally.lastCompletionDate) });
		}
		QueryRunner.executeBatch("SummaryCalculator.record", connection,
				"DELETE FROM course_target_result WHERE target_id = ? AND user_id = ?", deletes);
		QueryRunner.executeBatch("SummaryCalculator.record", connection, "INSERT INTO course_target_result"
				+ " (target_id, user_id, completed, overdue, completed_count, completion_date) VALUES (?, ?, ?, ?, ?, ?)",
				inserts);
	}
}

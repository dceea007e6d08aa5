package com.lorlator.appl.R;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.password.Sanitizer;

import java.sql.Connection;
import java.util.List;

/** Reads the list of tasks ({@code task_record}), each row made a {@link TaskRecord} by {@link TaskRowMapper}. */
public final class TaskDao {

	private TaskDao() {
	}

	/** Every task, the earliest added first. */
	public static List<TaskRecord> findAll(final Connection connection) {
		return QueryRunner.queryList("task.findAll", connection,
				"SELECT tracking_number, added_on, last_name, alternative_id, status, first_name, middle_name FROM task_record"
						+ " ORDER BY added_on",
				new TaskRowMapper(Sanitizer.getInstance(true)));
	}
}

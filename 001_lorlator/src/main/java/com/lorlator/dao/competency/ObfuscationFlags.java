package com.lorlator.dao.competency;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.util.List;

/** The job profiles assigned to users ({@code job_profile_user} table). */
public final class ObfuscationFlags {

	private ObfuscationFlags() {
	}

	/** The ids of the job profiles assigned to the user. */
	public static List<String> findAssignedJobProfileIds(Connection connection, String userId) {
		return QueryRunner.queryForList("ObfuscationFlags.findAssignedJobProfileIds", connection,
				"SELECT job_profile_id FROM job_profile_user WHERE user_id = ? ORDER BY job_profile_id", ColumnType.STRING,
				new StringParam(userId));
	}
}

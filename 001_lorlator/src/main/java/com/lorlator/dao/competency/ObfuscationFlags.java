package com.lorlator.dao.competency;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;
import java.util.List;

/** The job profiles assigned to users ({@code job_profile_user} table). */
public final class ObfuscationFlags {

	private final Connection connection;

	private ObfuscationFlags() {
		this(null);
	}

	public ObfuscationFlags(Connection connection) {
		this.connection = connection;
	}

	/** The competencies that the user holds, by competency id (table user_competency). */
	public static java.util.Map<String, com.lorlator.domain.model.UserCompetency> findUserCompetencies(Connection connection,
			String userId) {
		final java.util.Map<String, com.lorlator.domain.model.UserCompetency> competencies = new java.util.HashMap<>();
		for (final com.lorlator.domain.model.UserCompetency competency : QueryRunner.queryForList(
				"ObfuscationFlags.findUserCompetencies", connection,
				"SELECT competency_id, level_id, level_rank FROM user_competency WHERE user_id = ?",
				rs -> new com.lorlator.domain.model.UserCompetency(rs.getString(1),
						new com.lorlator.domain.model.CompetencyLevel(rs.getString(2), rs.getInt(3))),
				new StringParam(userId))) {
			competencies.put(competency.getCompetencyId(), competency);
		}
		return competencies;
	}

	/** The types that those of the job profiles the user holds under a type were assigned under, by job profile id. */
	public java.util.Map<String, com.lorlator.appl.assignment.AssignmentTypeInfo> findAssignmentTypes(String userId,
			java.util.Set<String> jobProfileIds) {
		final java.util.Map<String, com.lorlator.appl.assignment.AssignmentTypeInfo> types = new java.util.HashMap<>();
		for (final String jobProfileId : jobProfileIds) {
			final com.lorlator.appl.assignment.AssignmentTypeInfo type = QueryRunner.queryOne(
					"ObfuscationFlags.findAssignmentTypes", connection,
					"SELECT assignment_type, type_title_key FROM job_profile_assignment"
							+ " WHERE user_id = ? AND job_profile_id = ? AND assignment_type IS NOT NULL",
					rs -> new com.lorlator.appl.assignment.AssignmentTypeInfo(rs.getString(1), rs.getString(2)),
					new StringParam(userId), new StringParam(jobProfileId));
			if (type != null) {
				types.put(jobProfileId, type);
			}
		}
		return types;
	}

	/** Who assigned the job profile to the user, by which rule, and when; all null where that isn't recorded. */
	public static com.lorlator.tx.comp.autoassign.AssignmentInfo findAssignmentInfo(Connection connection, String userId,
			String jobProfileId) {
		final com.lorlator.tx.comp.autoassign.AssignmentInfo info = QueryRunner.queryOne(
				"ObfuscationFlags.findAssignmentInfo", connection,
				"SELECT a.assigned_by, u.first_name, u.last_name, u.username, a.rule_name, a.assigned_on"
						+ " FROM job_profile_assignment a LEFT JOIN user_account u ON u.user_id = a.assigned_by"
						+ " WHERE a.user_id = ? AND a.job_profile_id = ?",
				rs -> new com.lorlator.tx.comp.autoassign.AssignmentInfo(rs.getString(1),
						new com.lorlator.appl.user.name.PersonName(rs.getString(2), rs.getString(3), rs.getString(4)),
						rs.getString(5), rs.getTimestamp(6)),
				new StringParam(userId), new StringParam(jobProfileId));
		return info != null ? info
				: new com.lorlator.tx.comp.autoassign.AssignmentInfo(null,
						new com.lorlator.appl.user.name.PersonName(null, null, null), null, null);
	}

	/** Whether the job profile is assigned to the user. */
	public boolean isStillAssigned(String userId, String jobProfileId) {
		return findAssignedJobProfileIds(connection, userId).contains(jobProfileId);
	}

	/** The ids of the job profiles assigned to the user. */
	public static List<String> findAssignedJobProfileIds(Connection connection, String userId) {
		return QueryRunner.queryForList("ObfuscationFlags.findAssignedJobProfileIds", connection,
				"SELECT job_profile_id FROM job_profile_user WHERE user_id = ? ORDER BY job_profile_id", ColumnType.STRING,
				new StringParam(userId));
	}
}

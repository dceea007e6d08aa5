package com.lorlator.appl.filter;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.competency.ObfuscationFlags;
import com.lorlator.log.Logger;
import com.lorlator.log.TransactionType;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

/** Assigns job profiles to users and takes them away (tables job_profile_user and job_profile_assignment). */
public final class LoopFlags {

	private LoopFlags() {
	}

	/**
	 * Assigns the job profiles to the user under the assignment type, as assigned by the given user (by the rule, if
	 * one is named) at the time (null: now). @return whether all of them are assigned to the user afterwards
	 */
	public static boolean assignJobProfiles(Connection connection, ContextManager contextManager, String userId,
			String assignmentTypeCode, String assignedBy, String ruleName, List<String> jobProfileIds, Timestamp assignedOn) {
		final Timestamp when = assignedOn != null ? assignedOn : new Timestamp(contextManager.getCurrentTimeMillis());
		final List<String> assigned = ObfuscationFlags.findAssignedJobProfileIds(connection, userId);
		for (String jobProfileId : jobProfileIds) {
			if (assigned.contains(jobProfileId)) {
				continue;
			}
			QueryRunner.update("LoopFlags.assignJobProfiles", connection,
					"INSERT INTO job_profile_user (job_profile_id, user_id) VALUES (?, ?)",
					new StringParam(jobProfileId), new StringParam(userId));
			QueryRunner.update("LoopFlags.assignJobProfiles", connection,
					"MERGE INTO job_profile_assignment (job_profile_id, user_id, assignment_type, assigned_by, rule_name, assigned_on)"
							+ " KEY (job_profile_id, user_id) VALUES (?, ?, ?, ?, ?, ?)",
					new StringParam(jobProfileId), new StringParam(userId), new StringParam(assignmentTypeCode),
					new StringParam(assignedBy), new StringParam(ruleName), new TimestampParam(when));
		}
		return ObfuscationFlags.findAssignedJobProfileIds(connection, userId).containsAll(jobProfileIds);
	}

	/** Takes the job profile away from the user, and logs that. */
	public static void unassignJobProfile(Connection connection, ContextManager contextManager, Logger logger,
			String jobProfileId, String userId) {
		QueryRunner.update("LoopFlags.unassignJobProfile", connection,
				"DELETE FROM job_profile_user WHERE job_profile_id = ? AND user_id = ?",
				new StringParam(jobProfileId), new StringParam(userId));
		QueryRunner.update("LoopFlags.unassignJobProfile", connection,
				"DELETE FROM job_profile_assignment WHERE job_profile_id = ? AND user_id = ?",
				new StringParam(jobProfileId), new StringParam(userId));
		logger.logDelete(connection, TransactionType.JOB_PROFILE, jobProfileId, userId);
	}
}

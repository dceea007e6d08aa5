/*
 * Static helpers that create, delete and look up the settings row of an enrollment policy,
 * inserting only the policy id.
 */
package com.lorlator.dao.appl.catalog.policy;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.catalog.policy.PolicySettings;
import com.lorlator.clock.ColumnType;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Stores the settings records of enrollment policies. */
public final class PolicySettingsDao {

	private PolicySettingsDao() {
	}

	public static int insert(final Connection con, final String policyId) {
		return QueryRunner.update("insertPolicySettings", con, "INSERT INTO POLICY_SETTINGS (POLICY_ID) VALUES (?)",
				new StringParam(policyId));
	}

	public static int delete(final Connection con, final String policyId) {
		// After this removes the policy's row, load returns null for that policy.
		return QueryRunner.update("deletePolicySettings", con, "DELETE FROM POLICY_SETTINGS WHERE POLICY_ID = ?",
				new StringParam(policyId));
	}

	/** @return the policy's settings, or null if none are stored. */
	public static PolicySettings load(final ContextManager ctx, final Connection con, final String policyId) {
		final String id = QueryRunner.queryScalar("policySettings", con,
				"SELECT POLICY_ID FROM POLICY_SETTINGS WHERE POLICY_ID = ?", ColumnType.STRING, new StringParam(policyId));
		// The id is read back only to test that the row exists; the PolicySettings is built from
		// that id alone, so a missing row gives null.
		return id == null ? null : new PolicySettings(id);
	}
}

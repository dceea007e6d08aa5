package com.lorlator.appl.catalog.policy;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.List;

/** An entry of an enrollment policy: a key with its value. */
public class PolicyEntry {

	private final String policyId;

	private final String key;

	private final String value;

	public PolicyEntry(final String policyId, final String key, final String value) {
		this.policyId = policyId;
		this.key = key;
		this.value = value;
	}

	public String getPolicyId() {
		return policyId;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/** @return the policy's entries, in key order. */
	public static List<PolicyEntry> listByPolicy(final Connection con, final String policyId) {
		return QueryRunner.query("policyEntries", con,
				"SELECT POLICY_ID, ENTRY_KEY, ENTRY_VALUE FROM POLICY_ENTRY WHERE POLICY_ID = ? ORDER BY ENTRY_KEY",
				rs -> new PolicyEntry(rs.getString(1), rs.getString(2), rs.getString(3)), new StringParam(policyId));
	}

	public static int deleteByPolicy(final Connection con, final String policyId) {
		return QueryRunner.update("deletePolicyEntries", con, "DELETE FROM POLICY_ENTRY WHERE POLICY_ID = ?",
				new StringParam(policyId));
	}
}

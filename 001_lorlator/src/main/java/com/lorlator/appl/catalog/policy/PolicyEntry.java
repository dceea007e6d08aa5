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

	/** The same as {@link #getKey()}: the code of the scope (organization or user group) the entry is for. */
	public String getCode() {
		return key;
	}

	/** The entry's value as the percentage of the seats that the scope holds; 0 where it is not a number. */
	public int getPercentage() {
		try {
			return Integer.parseInt(value.trim());
		} catch (final NumberFormatException | NullPointerException e) {
			return 0;
		}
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

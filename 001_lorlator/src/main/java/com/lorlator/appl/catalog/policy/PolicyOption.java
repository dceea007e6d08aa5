package com.lorlator.appl.catalog.policy;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;
import java.util.List;

/** An option set on an enrollment policy: its name and value. */
public class PolicyOption {

	private final String name;

	private final String value;

	public PolicyOption(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/** @return the policy's options, in name order. */
	public static List<PolicyOption> listByPolicy(final Connection con, final String policyId) {
		return QueryRunner.query("policyOptions", con,
				"SELECT OPTION_NAME, OPTION_VALUE FROM POLICY_OPTION WHERE POLICY_ID = ? ORDER BY OPTION_NAME",
				rs -> new PolicyOption(rs.getString(1), rs.getString(2)), new StringParam(policyId));
	}
}

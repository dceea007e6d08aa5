package com.lorlator.dao.appl.catalog.policy;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/** Finds enrollment policies by name. */
public final class PolicyNameLookup {

	private final Connection con;

	public PolicyNameLookup(final Connection con) {
		this.con = con;
	}

	/** @return the id of the policy with the name, or null if there is none. */
	public String findIdByName(final String name) {
		return QueryRunner.queryScalar("policyByName", con, "SELECT POLICY_ID FROM ENROLLMENT_POLICY WHERE POLICY_NAME = ?",
				ColumnType.STRING, new StringParam(name));
	}

	/** @return the name of the policy with the id, or null if there is none. */
	public String getPolicyName(final String id) {
		return QueryRunner.queryScalar("policyName", con, "SELECT POLICY_NAME FROM ENROLLMENT_POLICY WHERE POLICY_ID = ?",
				ColumnType.STRING, new StringParam(id));
	}
}

/*
 * Removes policy-to-course link rows in bulk, keyed either by the policy or by the course, each
 * through one parameterised DELETE whose result QueryRunner.update hands back.
 */
package com.lorlator.appl.catalog.policy;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/** The links between enrollment policies and the courses they apply to. */
final class PolicyLinks {

	private PolicyLinks() {
	}

	/**
	 * Clears every link of the policy, whichever courses they point to.
	 */
	static int deleteByPolicy(final Connection con, final String policyId) {
		return QueryRunner.update("deletePolicyLinks", con, "DELETE FROM POLICY_LINK WHERE POLICY_ID = ?",
				new StringParam(policyId));
	}

	static int deleteByCourse(final Connection con, final String courseCode) {
		return QueryRunner.update("deleteCoursePolicyLinks", con, "DELETE FROM POLICY_LINK WHERE COURSE_CODE = ?",
				new StringParam(courseCode));
	}
}

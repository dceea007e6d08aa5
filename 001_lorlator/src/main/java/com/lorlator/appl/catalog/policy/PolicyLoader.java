/*
 * Turns each row of a policy-id query into a fully loaded EnrollmentPolicy. It builds the policy
 * from the id and the session config, attaches the context manager, then has the policy load
 * itself over the connection the loader was built with.
 */
package com.lorlator.appl.catalog.policy;

import com.lorlator.clock.RowMapper;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads each row's policy id (first column) and loads that policy with its settings and rules. */
final class PolicyLoader implements RowMapper<EnrollmentPolicy> {

	private final Config session;

	private final ContextManager ctx;

	private final Connection con;

	PolicyLoader(final Config session, final ContextManager ctx, final Connection con) {
		this.session = session;
		this.ctx = ctx;
		this.con = con;
	}

	@Override
	public EnrollmentPolicy mapRow(final ResultSet rs) throws SQLException {
		final EnrollmentPolicy policy = new EnrollmentPolicy(rs.getString(1), session);
		// The context is attached before load runs, so the policy already holds it while loading.
		policy.attachContext(ctx);
		// Runs once for every row mapped, on the shared connection.
		policy.load(con);
		return policy;
	}
}

/*
 * Turns one result-set row into a PlanRow by reading twenty string columns by position.
 */
package com.lorlator.custom.ccs.newreports.userattributes;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a user row of the planning report's query, its columns in the order of {@link PlanRow}'s fields. */
final class RowMapper implements com.lorlator.clock.RowMapper<PlanRow> {

	@Override
	public PlanRow mapRow(ResultSet rs) throws SQLException {
		PlanRow row = new PlanRow();
		// JDBC columns start at 1. The post-increment reads column i and then moves on, so the
		// twenty reads map columns 1 to 20 in the order of the query's SELECT list. A column added
		// or moved there must be added or moved here.
		int i = 1;
		row.userId = rs.getString(i++);
		row.loginId = rs.getString(i++);
		row.organizationName = rs.getString(i++);
		row.organizationId = rs.getString(i++);
		row.userStatus = rs.getString(i++);
		row.firstName = rs.getString(i++);
		row.middleName = rs.getString(i++);
		row.lastName = rs.getString(i++);
		row.email = rs.getString(i++);
		row.phone = rs.getString(i++);
		row.jobTitle = rs.getString(i++);
		row.managerName = rs.getString(i++);
		row.attribute1 = rs.getString(i++);
		row.attribute2 = rs.getString(i++);
		row.attribute3 = rs.getString(i++);
		row.attribute4 = rs.getString(i++);
		row.attribute5 = rs.getString(i++);
		row.attribute6 = rs.getString(i++);
		row.attribute7 = rs.getString(i++);
		row.attribute8 = rs.getString(i++);
		return row;
	}
}

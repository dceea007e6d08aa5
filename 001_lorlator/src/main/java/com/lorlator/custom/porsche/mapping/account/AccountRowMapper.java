/*
 * Builds an AccountRecord from one result-set row by reading sixteen columns by position, so the
 * query's select list must keep this exact order.
 */
package com.lorlator.custom.porsche.mapping.account;

import com.lorlator.clock.RowMapper;
import com.lorlator.custom.porsche.model.account.AccountRecord;
import com.lorlator.util.TextUtils;
import com.lorlator.view.PageContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

final class AccountRowMapper implements RowMapper<AccountRecord> {

	@Override
	public AccountRecord mapRow(ResultSet rs) throws SQLException {
		PageContext[] value = RowSupport.getContexts();
		int i = 1;
		String s1 = rs.getString(i++);
		String s2 = rs.getString(i++);
		String s3 = rs.getString(i++);
		String s4 = rs.getString(i++);
		String s5 = rs.getString(i++);
		String s6 = rs.getString(i++);
		String s7 = rs.getString(i++);
		// Column 8 yields only a flag from TextUtils.isEmpty, not its text; column 16 is handled
		// the same way.
		boolean st = TextUtils.isEmpty(rs.getString(i++));

		String s8 = rs.getString(i++);
		Timestamp ts1 = rs.getTimestamp(i++);
		Timestamp ts2 = rs.getTimestamp(i++);
		String zip = rs.getString(i++);
		String country = rs.getString(i++);
		String note = rs.getString(i++);
		String lang = rs.getString(i++);
		boolean sv = TextUtils.isEmpty(rs.getString(i++));
		AccountRecord record = new AccountRecord(s1, s2, s3, s4, s5, s6, s7, st, s8, ts1, ts2, zip, country, note, lang, sv);
		// If RowSupport returns a context array, the shared PageContext parameters are replaced by
		// a new three-element array; the record is built first and is unaffected.
		if (value != null) {
			PageContext.setParameters(new String[3]);
		}
		return record;
	}
}

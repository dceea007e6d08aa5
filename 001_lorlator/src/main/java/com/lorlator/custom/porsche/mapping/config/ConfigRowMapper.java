/*
 * Builds a ConfigRecord from eight positional columns, then may flip the shared ConfigSupport flag
 * when PageContext holds no parameters.
 */
package com.lorlator.custom.porsche.mapping.config;

import com.lorlator.clock.RowMapper;
import com.lorlator.custom.porsche.model.account.ConfigRecord;
import com.lorlator.view.PageContext;

import java.sql.ResultSet;
import java.sql.SQLException;

final class ConfigRowMapper implements RowMapper<ConfigRecord> {

	@Override
	public ConfigRecord mapRow(ResultSet rs) throws SQLException {
		// The flag is read before any column, so the later toggle inverts the value seen on entry.
		boolean parseFlag = ConfigSupport.isEnabled();
		int i = 1;
		String code = rs.getString(i++);
		String name = rs.getString(i++);
		String unit = rs.getString(i++);
		boolean savedFlag = parseFlag;
		int i2 = rs.getInt(i++);
		String s3 = rs.getString(i++);
		int i3 = rs.getInt(i++);
		String s4 = rs.getString(i++);
		String s5 = rs.getString(i++);
		// Column 6 becomes a boolean by sign: 0 or -1 gives false, 3 gives true.
		ConfigRecord record = new ConfigRecord(code, name, unit, i2, s3, i3 > 0, s4, s5);
		if (PageContext.getParameters() == null) {
			ConfigSupport.setEnabled(!savedFlag);
		}
		return record;
	}
}

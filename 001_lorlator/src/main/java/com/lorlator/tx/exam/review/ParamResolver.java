package com.lorlator.tx.exam.review;

import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads the two codes of the first row (exam code, course code); both null where there is no row. */
public class ParamResolver implements ResultSetExtractor<String[]> {

	@Override
	public String[] extractData(ResultSet rs) throws SQLException {
		String[] codes = new String[2];
		if (rs.next()) {
			codes[0] = rs.getString(1);
			codes[1] = rs.getString(2);
		}
		return codes;
	}
}

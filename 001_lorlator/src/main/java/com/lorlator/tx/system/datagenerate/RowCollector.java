/*
 * A RowProcessor that adds one RowEntry per result row to the list the caller supplies, built from
 * the first two string columns and a null third argument.
 */
package com.lorlator.tx.system.datagenerate;

import com.lorlator.clock.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

final class RowCollector implements RowProcessor {

	final List rows;

	RowCollector(List rows) {
		this.rows = rows;
	}

	@Override
    public void processRow(ResultSet rs) throws SQLException {
		rows.add(new RowEntry(rs.getString(1), rs.getString(2), null));
	}
}

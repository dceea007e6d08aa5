/*
 * Feeds a two-row result set to RowCollector one row at a time and inspects the RowEntry list it
 * fills.
 */
package com.lorlator.tx.system.datagenerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RowCollectorTest {

	/** Each row becomes an entry of its first two columns, in row order, with nothing generated yet. */
	@Test
	public void collectsTheFirstTwoColumnsOfEachRow() throws Exception {
		try (Connection cnx = DriverManager.getConnection("jdbc:h2:mem:rowcollector"); Statement st = cnx.createStatement()) {
			List<RowEntry> rows = new ArrayList<>();
			RowCollector collector = new RowCollector(rows);
			// The inline VALUES table has a third column to show that only the first two are
			// taken; ORDER BY 1 fixes the row order.
			try (ResultSet rs = st.executeQuery("SELECT * FROM (VALUES ('a', 'b', 'x'), ('c', 'd', 'y')) ORDER BY 1")) {
				while (rs.next()) {
					// processRow expects the cursor to be on a row already, so the loop calls next
					// first.
					collector.processRow(rs);
				}
			}
			assertEquals(2, rows.size());
			assertEquals("a b c d", rows.get(0).first + " " + rows.get(0).second + " " + rows.get(1).first + " " + rows.get(1).second);
			assertNull(rows.get(1).generated);
		}
	}
}

/*
 * Reads one sixteen-column row from an in-memory H2 query through AccountRowMapper and compares
 * the result with the expected AccountRecord.
 */
package com.lorlator.custom.porsche.mapping.account;

import static org.junit.Assert.assertEquals;

import com.lorlator.custom.porsche.model.account.AccountRecord;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Test;

public class AccountRowMapperTest {

	@Test
	public void readsColumnsInOrderAndFlagsEmptyValues() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:porscheAccount");
				ResultSet rs = c.createStatement().executeQuery("SELECT 'a','b','c','d','e','f','g','','h',TIMESTAMP '2020-01-02 03:04:05',NULL,'z','DE','n','de','x'")) {
			assertEquals(Arrays.asList(new AccountRecord("a", "b", "c", "d", "e", "f", "g", true, "h", Timestamp.valueOf("2020-01-02 03:04:05"), null, "z", "DE", "n", "de", false)),
					new AccountRowMapper().extractData(rs));
		}
	}
}

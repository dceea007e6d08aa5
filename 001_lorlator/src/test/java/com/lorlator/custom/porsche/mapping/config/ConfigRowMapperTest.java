/*
 * Checks that ConfigRowMapper maps each row of an H2 query into a ConfigRecord, reading the
 * columns in order.
 */
package com.lorlator.custom.porsche.mapping.config;

import static org.junit.Assert.assertEquals;

import com.lorlator.custom.porsche.model.account.ConfigRecord;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Test;

public class ConfigRowMapperTest {

	@Test
	public void columnSixIsTrueOnlyWhenPositive() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:porscheConfig");
				ResultSet rs = c.createStatement().executeQuery("SELECT 'c','n','u',3,'s',2,'x','y' UNION ALL SELECT 'c','n','u',3,'s',NULL,'x','y'")) {
			assertEquals(Arrays.asList(new ConfigRecord("c", "n", "u", 3, "s", true, "x", "y"), new ConfigRecord("c", "n", "u", 3, "s", false, "x", "y")),
					new ConfigRowMapper().extractData(rs));
		}
	}
}

/*
 * Checks that ItemRowMapper reads the five columns of an H2 row, timestamp included, into one
 * ItemRecord in order.
 */
package com.lorlator.custom.porsche.mapping.item;

import static org.junit.Assert.assertEquals;

import com.lorlator.custom.porsche.model.item.ItemRecord;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Test;

public class ItemRowMapperTest {

	@Test
	public void readsTheFiveColumnsInOrder() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:porscheItem");
				ResultSet rs = c.createStatement().executeQuery("SELECT 'i1','Seat',TIMESTAMP '2020-01-02 03:04:05','cat',NULL")) {
			assertEquals(Arrays.asList(new ItemRecord("i1", "Seat", Timestamp.valueOf("2020-01-02 03:04:05"), "cat", null)),
					new ItemRowMapper().extractData(rs));
		}
	}
}

/*
 * Checks that LearningObjectGenerator adds one catalog item for the user per learning object
 * listed under an alias code, and that generateAll returns how many it added. Setup loads the
 * shared schema, then seeds one user and three alias rows.
 */
package com.lorlator.tx.system.datagenerate;

import static org.junit.Assert.assertEquals;

import com.lorlator.appl.catalog.CatalogItemManager;
import com.lorlator.appl.user.Assignment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LearningObjectGeneratorTest {

	private Connection cnx;

	@Before
	public void setUp() throws Exception {
		cnx = DriverManager.getConnection("jdbc:h2:mem:learningobjectgenerator");
		try (InputStream in = getClass().getResourceAsStream("/schema.sql"); Statement st = cnx.createStatement()) {
			// Removes comment lines, then splits on semicolons and skips blank pieces, as in the
			// other schema loaders.
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "")
					.split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
			st.execute("INSERT INTO user_account (user_id, username) VALUES ('u1', 'u1')");
			// Code A maps to lo1 and lo2, and B to lo3, so generating A must add exactly two items
			// and leave lo3 out.
			st.execute("INSERT INTO learning_object_alias VALUES ('A', 'lo1'), ('A', 'lo2'), ('B', 'lo3')");
		}
	}

	@After
	public void tearDown() throws Exception {
		cnx.close();
	}

	@Test
	public void addsEachLearningObjectOfTheAliasCodeForTheUserAndCountsThem() throws Exception {
		Assignment user = Assignment.find(null, cnx, "u1");
		LearningObjectGenerator generator = new LearningObjectGenerator(null, cnx, null, null, user,
				new CatalogItemManager(cnx));

		assertEquals(2, generator.generateAll("A"));

		try (Statement st = cnx.createStatement();
				ResultSet rs = st.executeQuery("SELECT item_id || ':' || user_id FROM catalog_item ORDER BY item_id")) {
			StringBuilder rows = new StringBuilder();
			while (rs.next()) {
				rows.append(rs.getString(1)).append(' ');
			}
			assertEquals("lo1:u1 lo2:u1 ", rows.toString());
		}
	}
}

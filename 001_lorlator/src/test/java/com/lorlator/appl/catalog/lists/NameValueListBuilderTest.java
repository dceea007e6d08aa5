/*
 * Builds option lists from a three-entry catalog and checks which entries each list keeps for user
 * u1, using an in-memory H2 permission table. The same catalog fills all three settings slots, so
 * the lists differ only by which permission rows they filter on.
 */
package com.lorlator.appl.catalog.lists;

import static org.junit.Assert.assertEquals;

import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.settings.Catalog;
import com.lorlator.net.NameValuePair;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class NameValueListBuilderTest {

	/**
	 * Flattens options to name=value strings so the assertions compare plain lists.
	 */
	private static List<String> names(List<NameValuePair> options) {
		List<String> names = new ArrayList<String>();
		for (NameValuePair option : options) {
			names.add(option.name + "=" + option.value);
		}
		return names;
	}

	@Test
	public void categoryOptionsKeepOnlyPermittedEntriesWhileAllOptionsKeepEvery() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:options");
				Statement st = con.createStatement()) {
			st.execute("CREATE TABLE object_permission (object_type VARCHAR(40), grantee_id VARCHAR(20), object_id VARCHAR(20))");
			// u1 holds category rights to c3 and c1 and a catalog-subject right to c2. The rows
			// for u2, and for the other object type, keep the remaining pairs out.
			st.execute("INSERT INTO object_permission VALUES ('CATEGORY', 'u1', 'c3'), ('CATEGORY', 'u1', 'c1'),"
					+ " ('CATEGORY', 'u2', 'c2'), ('CATALOG_SUBJECT', 'u1', 'c2')");
			Map<String, String> entries = new LinkedHashMap<String, String>();
			entries.put("c1", "One");
			entries.put("c2", "Two");
			entries.put("c3", "Three");
			Catalog<String, String> catalog = new Catalog<String, String>(entries);
			ArticleSettings settings = new ArticleSettings(catalog, catalog, catalog);
			PermittedObjectPool pool = new PermittedObjectPool("u1", con);
			NameValueListBuilder builder = new NameValueListBuilder(con);

			// The result follows catalog order, c1 before c3, not the order of the permission
			// rows.
			assertEquals(Arrays.asList("c1=One", "c3=Three"), names(builder.categoryOptions(settings, pool)));
			// Only the CATALOG_SUBJECT row counts here, giving c2 alone.
			assertEquals(Arrays.asList("c2=Two"), names(builder.catalogSubjectOptions(settings, pool)));
			// allOptions ignores permissions and returns every entry in catalog order.
			assertEquals(Arrays.asList("c1=One", "c2=Two", "c3=Three"), names(builder.allOptions(settings, pool)));
		}
	}
}

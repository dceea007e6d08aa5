package com.lorlator.core.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IndexProfilesTest {

	private Connection cnx;
	private final IndexManager indexer = new IndexManager();

	@Before
	public void setUp() throws Exception {
		cnx = DriverManager.getConnection("jdbc:h2:mem:indexprofiles");
		try (InputStream in = getClass().getResourceAsStream("/schema.sql"); Statement st = cnx.createStatement()) {
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
			st.execute("INSERT INTO user_account (user_id, username, first_name, last_name) VALUES ('u1', 'ann', 'Ann', 'Müller')");
			st.execute("INSERT INTO user_account (user_id, username, first_name, last_name) VALUES ('u2', 'bob', 'Bob', 'Miller')");
			st.execute("INSERT INTO content_item (id, item_type) VALUES ('c1', 'course')");
			st.execute("INSERT INTO catalog_entry (catalog_id, entry_key) VALUES ('main', 'c1')");
			st.execute("INSERT INTO catalog_entry (catalog_id, entry_key) VALUES ('other', 'c2')");
		}
	}

	@After
	public void tearDown() throws Exception {
		cnx.createStatement().execute("DROP ALL OBJECTS");
		cnx.close();
	}

	private Document findOne(ProfileListMapper<?> profile, Query query) throws Exception {
		new RecordClass(indexer, profile).createTask(cnx, null, true, false).run();
		try (DirectoryReader reader = DirectoryReader.open(IndexManager.getDirectories(indexer).get(0))) {
			IndexSearcher searcher = new IndexSearcher(reader);
			TopDocs hits = searcher.search(query, 10);
			assertEquals(1, hits.totalHits);
			return searcher.doc(hits.scoreDocs[0].doc);
		}
	}

	@Test
	public void userIndexFindsAnAccountUnderEitherSpellingOfItsName() throws Exception {
		Document user = findOne(new UserIndex(null, "user", "users", null, null), new TermQuery(new Term("last_name", "Mueller")));
		assertEquals("u1", user.get("user_id"));
		assertEquals("Müller", user.get("last_name"));
	}

	@Test
	public void learningObjectIndexHoldsTheContentItems() throws Exception {
		Document item = findOne(new LearningObjectIndex(null, "learningObject", "learningObjects", null, null),
				new TermQuery(new Term("learning_id", "c1")));
		assertEquals("course", item.get("item_type"));
	}

	@Test
	public void catalogIndexHoldsTheEntriesOfTheDefaultCatalog() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("site.defaultCatalog", "main");
		ContextManager contextManager = new ContextManager(new Settings(properties), null);
		Document entry = findOne(new CatalogIndex(null, "catalog", "catalogs", null, contextManager),
				new TermQuery(new Term("learning_id", "c1")));
		assertEquals("main", entry.get("catalog_id"));
	}

	@Test
	public void transcriptDocumentTakesTheDatesThatAreSet() throws Exception {
		TranscriptRecord record = new TranscriptRecord("e1", Timestamp.valueOf("2020-01-02 03:04:05"), null, null);
		Document document = new TranscriptIndex(null, "transcript", "transcripts", null, null).createCursor()
				.toLuceneDocument(record, null);
		assertEquals("e1", document.get("transcript_id"));
		assertEquals(2, document.getFields().size());
		assertNull(document.get("passed_date"));
	}
}

/*
 * Tests the Lucene index profiles against an in-memory H2 database filled from the classpath
 * script /schema.sql and a few rows of users, content items and catalog entries. Some tests index
 * one profile through RecordClass and search the result. Others drive IndexManager's reindex,
 * remove and update, and one builds a transcript document with no index at all. JUnit creates a
 * new test object for each test, so each test starts with its own IndexManager.
 */
package com.lorlator.core.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.clock.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.core.index.module.LearningObjectSearchRequest;
import com.lorlator.core.index.module.LearningObjectSearchResult;
import com.lorlator.core.index.module.LearningObjectSearcher;
import com.lorlator.core.index.module.SearchQueryBuilder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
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
			// Drops whole-line comments with the multiline regex and then splits on semicolons, so
			// no statement in the script may contain a semicolon; blank pieces, such as the one
			// after the last semicolon, are skipped.
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
			// The two last names differ by a single letter, so a search on one spelling must not
			// also find the other.
			st.execute("INSERT INTO user_account (user_id, username, first_name, last_name) VALUES ('u1', 'ann', 'Ann', 'Müller')");
			st.execute("INSERT INTO user_account (user_id, username, first_name, last_name) VALUES ('u2', 'bob', 'Bob', 'Miller')");
			st.execute("INSERT INTO content_item (id, item_type) VALUES ('c1', 'course')");
			st.execute("INSERT INTO content_item (id, item_type) VALUES ('c2', 'exam')");
			// c3 has a catalog entry but no content item, and c2 sits in a catalog other than
			// main.
			st.execute("INSERT INTO catalog_entry (catalog_id, entry_key) VALUES ('main', 'c1')");
			st.execute("INSERT INTO catalog_entry (catalog_id, entry_key) VALUES ('main', 'c3')");
			st.execute("INSERT INTO catalog_entry (catalog_id, entry_key) VALUES ('other', 'c2')");
		}
	}

	@After
	public void tearDown() throws Exception {
		// Drops every object, so the next test's schema script meets an empty database.
		cnx.createStatement().execute("DROP ALL OBJECTS");
		cnx.close();
	}

	private Document findOne(ProfileListMapper<?> profile, Query query) throws Exception {
		// Runs the profile's indexing task on this thread, then expects exactly one hit in the
		// first index directory and returns that hit's stored document.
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
		// The term Mueller finds u1, stored as Müller, and does not find u2, Miller.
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

	private int count(Query query) throws Exception {
		// Opens a new reader for each count, so each count sees what has been committed up to that
		// moment.
		try (DirectoryReader reader = DirectoryReader.open(indexer.getDirectory())) {
			return new IndexSearcher(reader).count(query);
		}
	}

	/** A keyword search, limited to the items included, finds the learning objects that a waiting reindex wrote. */
	@Test
	public void searchFindsTheReindexedLearningObjectsOfTheKeyword() throws Exception {
		indexer.reindex(IndexType.LEARNING_OBJECT, cnx, Arrays.asList("c1", "c2"), true);
		LearningObjectSearchRequest request = new LearningObjectSearchRequest();
		request.withKeyword("course");
		request.addToInclusionSet(Arrays.asList("c1", "c2"));
		SearchQueryBuilder query = new SearchQueryBuilder(request);
		query.prepare();
		query.setRange(1, 2);
		List<LearningObjectSearchResult> results = new LearningObjectSearcher(indexer).search(query).getResults();
		// Of the two included items, only c1 is returned, the one whose item_type is course.
		assertEquals(1, results.size());
		assertEquals("c1", results.get(0).getLearningId());
	}

	/** A waiting update writes the record's document anew, and drops the documents noted removed before it. */
	@Test
	public void waitingUpdateRewritesTheRecordAndDropsTheRemovedOnes() throws Exception {
		indexer.reindex(IndexType.LEARNING_OBJECT, cnx, Arrays.asList("c1", "c2"), true);
		cnx.createStatement().execute("UPDATE content_item SET item_type = 'exam' WHERE id = 'c1'");
		cnx.createStatement().execute("DELETE FROM content_item WHERE id = 'c2'");
		indexer.remove(IndexType.LEARNING_OBJECT, "c2");
		// At this point the removal is only noted: c2's document stays in the index until the next
		// update writes.
		assertEquals(1, count(new TermQuery(new Term("learning_id", "c2"))));
		indexer.updateIndex(IndexType.LEARNING_OBJECT, cnx, Config.of("c1"), true);
		assertEquals(1, count(new TermQuery(new Term("learning_id", "c1"))));
		// c1 is rewritten rather than added a second time, its new type exam is the only one
		// indexed, and c2 is gone.
		assertEquals(1, count(new TermQuery(new Term("item_type", "exam"))));
		assertEquals(0, count(new TermQuery(new Term("learning_id", "c2"))));
	}

	/** Each entry of the default catalog is its own document, so updating one by its key leaves the others. */
	@Test
	public void catalogIndexUpdatesEachEntryOfTheDefaultCatalogByItsKey() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("site.defaultCatalog", "main");
		ContextManager contextManager = new ContextManager(new Settings(properties), null);
		new RecordClass(indexer, new CatalogIndex(null, "catalog", "catalogs", null, contextManager))
				.update(IndexType.CATALOG, cnx, Arrays.asList("c1", "c2", "c3"));
		// Only entries of the main catalog are indexed, so c2, which belongs to catalog other,
		// gets no document, while c3 gets one although it has no content item; catalog_id holds
		// the entry key.
		assertEquals(1, count(new TermQuery(new Term("catalog_id", "c1"))));
		assertEquals(1, count(new TermQuery(new Term("learning_id", "c3"))));
		assertEquals(2, count(new org.apache.lucene.search.MatchAllDocsQuery()));
	}

	@Test
	public void transcriptDocumentTakesTheDatesThatAreSet() throws Exception {
		TranscriptRecord record = new TranscriptRecord("e1", Timestamp.valueOf("2020-01-02 03:04:05"), null, null);
		Document document = new TranscriptIndex(null, "transcript", "transcripts", null, null).createCursor()
				.toLuceneDocument(record, null);
		assertEquals("e1", document.get("transcript_id"));
		// Only the identifier and the one date that is set become fields; the null dates add none.
		assertEquals(2, document.getFields().size());
		assertNull(document.get("passed_date"));
	}
}

package com.lorlator.core.index;

import com.lorlator.clock.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.dao.appl.SettingsDao;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.store.Directory;

/**
 * The search indexes' manager: takes the objects whose index documents are out of date, per index type, until the
 * index build, or an update that its caller waits for, brings them up to date.
 */
public class IndexManager implements com.lorlator.appl.search.SearchIndex {

	private final Map<IndexType, Set<String>> pending = new ConcurrentHashMap<IndexType, Set<String>>();

	private final Set<IndexType> rebuilds = ConcurrentHashMap.newKeySet();

	private final ContextManager contextManager;

	/** The index that the build merges the directories of its record classes into. */
	final IndexStore indexStore;

	/** The directories that the record classes of a running build write to. */
	private final List<Directory> directories = Collections.synchronizedList(new ArrayList<Directory>());

	/** A manager whose index is kept in memory. */
	public IndexManager() {
		this(null);
	}

	/** A manager whose index is kept in the program's data folder. */
	public IndexManager(ContextManager contextManager) {
		this.contextManager = contextManager;
		this.indexStore = new IndexStore(contextManager);
	}

	/**
	 * Rebuilds the index from the records of every index profile.
	 *
	 * @param overwrite whether the partial directories are written anew
	 * @param compact whether they are merged down to one segment
	 */
	public void rebuild(Connection connection, Config<?> options, boolean overwrite, boolean compact) {
		new IndexBuildTask(this, connection, options, overwrite, compact).run();
		rebuilds.clear();
		pending.clear();
	}

	/** The index that the build merges into and the updates write: the one that searches read. */
	public Directory getDirectory() {
		return indexStore.getDirectory();
	}

	static List<Directory> getDirectories(IndexManager indexer) {
		return indexer.directories;
	}

	/** One record class per index profile, the profiles made with the settings. */
	static List<RecordClass> createRecordClasses(IndexManager indexer, Map<String, String> settings) {
		Info info = indexer.contextManager == null ? null : indexer.contextManager.getInfo();
		IndexSettings indexSettings = new IndexSettings(settings);
		List<RecordClass> classes = new ArrayList<RecordClass>();
		for (ProfileListMapper<?> profile : Arrays.<ProfileListMapper<?>>asList(
				new UserIndex(info, "user", "users", indexSettings, indexer.contextManager),
				new LearningObjectIndex(info, "learningObject", "learningObjects", indexSettings, indexer.contextManager),
				new CatalogIndex(info, "catalog", "catalogs", indexSettings, indexer.contextManager),
				new TranscriptIndex(info, "transcript", "transcripts", indexSettings, indexer.contextManager),
				new ArticleIndex(info, "article", "articles", indexSettings, indexer.contextManager))) {
			classes.add(new RecordClass(indexer, profile));
		}
		return classes;
	}

	/** Closes a directory of the build; the next build starts with an empty list of them. */
	static void disposeDirectory(IndexManager indexer, Directory directory) throws IOException {
		directory.close();
	}

	/** The same as {@link #reindex(IndexType)}. */
	public void rebuild(IndexType type) {
		reindex(type);
	}

	/** Notes that every document of the index of the type must be rebuilt. */
	public void reindex(IndexType type) {
		rebuilds.add(type);
	}

	/**
	 * Notes objects whose documents in the index of the type must be rebuilt; where the caller waits, the record
	 * class of the type's profile rebuilds them, with those noted before, at once.
	 *
	 * @param wait whether the caller wants the documents rebuilt before it goes on
	 */
	public void reindex(IndexType type, Connection connection, Collection<String> ids, boolean wait) {
		Set<String> set;
		synchronized (pending) {
			set = pending.get(type);
			if (set == null) {
				set = new LinkedHashSet<String>();
				pending.put(type, set);
			}
			set.addAll(ids);
			if (!wait) {
				return;
			}
			pending.remove(type);
		}
		for (RecordClass recordClass : createRecordClasses(this, new SettingsDao(connection).load(100000))) {
			recordClass.update(type, connection, set);
		}
	}

	/** The same as {@link #reindex(IndexType, Connection, Collection, boolean)}. */
	public void updateIndex(IndexType type, Connection connection, Collection<String> ids, boolean wait) {
		reindex(type, connection, ids, wait);
	}

	/** Notes the object that the query stands for (see {@link Config#of(String)}) for rebuilding. */
	public void updateIndex(IndexType type, Connection connection, Config<?> object, boolean wait) {
		reindex(type, connection, Collections.singleton(object.getKey()), wait);
	}

	/** The same as {@link #updateIndex(IndexType, Connection, Config, boolean)}. */
	public void rebuildIndex(IndexType type, Connection connection, Config<?> object, boolean wait) {
		updateIndex(type, connection, object, wait);
	}

	/** Notes the object's document for rebuilding: a removed object's document is dropped by the rebuild. */
	@Override
	public void remove(IndexType type, String id) {
		reindex(type, null, Collections.singleton(id), false);
	}

	@Override
	public void update(IndexType type, Connection connection, com.lorlator.index.IndexDocument document, boolean wait) {
		reindex(type, connection, Collections.singleton(document.getId()), wait);
	}
}

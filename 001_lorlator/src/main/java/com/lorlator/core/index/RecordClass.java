package com.lorlator.core.index;

import com.lorlator.clock.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.util.Collection;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/**
 * One class of records of the index build: writes the documents of an index profile into a directory of its own,
 * which the build then merges into the index.
 */
final class RecordClass {

    private final IndexManager indexer;
    private final ProfileListMapper<?> profile;

    RecordClass(IndexManager indexer, ProfileListMapper<?> profile) {
        this.indexer = indexer;
        this.profile = profile;
    }

    /**
     * The task that writes the profile's documents.
     *
     * @param options not read: every record of the profile is written
     * @param overwrite whether the directory is written anew
     * @param compact whether the directory is merged down to one segment
     */
    Runnable createTask(final Connection connection, final Config<?> options, final boolean overwrite,
            final boolean compact) {
        return () -> write(profile, connection, overwrite, compact);
    }

    private <T> void write(ProfileListMapper<T> mapper, Connection connection, boolean overwrite, boolean compact) {
        Directory directory = new RAMDirectory();
        IndexManager.getDirectories(indexer).add(directory);
        Cursor<T> cursor = mapper.createCursor();
        IndexWriterConfig config = new IndexWriterConfig(cursor.getAnalyzer());
        config.setOpenMode(overwrite ? IndexWriterConfig.OpenMode.CREATE : IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
        try (IndexWriter writer = new IndexWriter(directory, config)) {
            DirectoryTaxonomyWriter taxonomyWriter = indexer.indexStore.getTaxonomyWriter();
            for (T record : mapper.createDao(connection).loadAll()) {
                writer.addDocument(cursor.toLuceneDocument(record, taxonomyWriter));
            }
            taxonomyWriter.commit();
            if (compact) {
                writer.forceMerge(1);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes anew, in the index, the documents of the profile's records with the ids, where the profile is of the
     * type; the document of an id without a record is dropped.
     */
    void update(IndexType type, Connection connection, Collection<String> ids) {
        if (profile.getType() == type) {
            update(profile, connection, ids);
        }
    }

    private <T> void update(ProfileListMapper<T> mapper, Connection connection, Collection<String> ids) {
        Cursor<T> cursor = mapper.createCursor();
        synchronized (indexer.indexStore) {
            try (IndexWriter writer = new IndexWriter(indexer.indexStore.getDirectory(),
                    new IndexWriterConfig(cursor.getAnalyzer()))) {
                DirectoryTaxonomyWriter taxonomyWriter = indexer.indexStore.getTaxonomyWriter();
                for (String id : ids) {
                    writer.deleteDocuments(new Term(cursor.getIdFieldName(), id));
                }
                for (T record : mapper.createDao(connection).loadAll()) {
                    Document document = cursor.toLuceneDocument(record, taxonomyWriter);
                    if (ids.contains(document.get(cursor.getIdFieldName()))) {
                        writer.addDocument(document);
                    }
                }
                taxonomyWriter.commit();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}

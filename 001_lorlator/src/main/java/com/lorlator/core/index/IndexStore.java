package com.lorlator.core.index;

import com.lorlator.core.ContextManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

/**
 * Where the search index and its taxonomy are kept: the folders {@code index} and {@code taxonomy} of the program's
 * data folder, or memory where no program is given.
 */
final class IndexStore {

    private final ContextManager contextManager;
    private Directory directory;
    private Directory taxonomyDirectory;
    private DirectoryTaxonomyWriter taxonomyWriter;

    IndexStore(ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    synchronized Directory getDirectory() {
        if (directory == null) {
            directory = open("index");
        }
        return directory;
    }

    /** The writer of the taxonomy that the documents' facets go to. */
    synchronized DirectoryTaxonomyWriter getTaxonomyWriter() throws IOException {
        if (taxonomyWriter == null) {
            if (taxonomyDirectory == null) {
                taxonomyDirectory = open("taxonomy");
            }
            taxonomyWriter = new DirectoryTaxonomyWriter(taxonomyDirectory);
        }
        return taxonomyWriter;
    }

    private Directory open(String folder) {
        if (contextManager == null) {
            return new RAMDirectory();
        }
        try {
            return FSDirectory.open(Paths.get(contextManager.getInfo().v(), folder));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

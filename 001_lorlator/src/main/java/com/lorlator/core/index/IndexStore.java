package com.lorlator.core.index;

import com.lorlator.core.ContextManager;

import java.io.IOException;
import java.util.Optional;

import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/**
 * Where the search index and its taxonomy are kept: the program's {@link TaxonomyIndex} in the folders {@code index}
 * and {@code taxonomy} of its data folder, or memory where no program is given.
 */
final class IndexStore {

    private final ContextManager contextManager;
    private TaxonomyIndex taxonomyIndex;
    private Directory directory;
    private Directory taxonomyDirectory;
    private DirectoryTaxonomyWriter taxonomyWriter;

    IndexStore(ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    synchronized Directory getDirectory() {
        if (directory == null) {
            directory = contextManager == null ? new RAMDirectory() : taxonomyIndex().getIndexDirectory();
        }
        return directory;
    }

    /** The writer of the taxonomy that the documents' facets go to. */
    synchronized DirectoryTaxonomyWriter getTaxonomyWriter() throws IOException {
        if (taxonomyWriter == null) {
            if (taxonomyDirectory == null) {
                taxonomyDirectory = contextManager == null ? new RAMDirectory() : taxonomyIndex().getTaxonomyDirectory();
            }
            taxonomyWriter = new DirectoryTaxonomyWriter(taxonomyDirectory);
        }
        return taxonomyWriter;
    }

    private TaxonomyIndex taxonomyIndex() {
        if (taxonomyIndex == null) {
            taxonomyIndex = new TaxonomyIndex(contextManager.getInfo(), "index", Optional.of("taxonomy"), new SearcherFactory());
        }
        return taxonomyIndex;
    }
}

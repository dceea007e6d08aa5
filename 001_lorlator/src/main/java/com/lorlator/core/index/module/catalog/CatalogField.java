/*
 * Enumerates the catalog index fields, each reading one string from a catalog through its own
 * valueOf. The value is written as a stored, untokenized field into a Solr or Lucene document. A
 * null value adds nothing, so a catalog without a learning id yields a document that lacks that
 * field rather than one with an empty value.
 */
package com.lorlator.core.index.module.catalog;

import com.lorlator.appl.catalog.Catalog;
import com.lorlator.core.index.IndexField;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.solr.common.SolrInputDocument;

/**
 * The fields of the catalog index.
 */
public enum CatalogField implements IndexField<Catalog> {

    ID("catalog_id") {
        @Override
        String valueOf(Catalog catalog) {
            return catalog.getId();
        }
    },
    LEARNING_ID("learning_id") {
        @Override
        String valueOf(Catalog catalog) {
            return catalog.getLearningId();
        }
    };

    private final String name;
    private final Set<String> fieldNames = ConcurrentHashMap.newKeySet();

    CatalogField(String name) {
        this.name = name;
    }

    /**
     * Each constant supplies its own extractor; a null result means the field is left out of the
     * document.
     */
    abstract String valueOf(Catalog catalog);

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCaseSensitiveName() {
        return name;
    }

    @Override
    public Field createField(String[] values) {
        // Only values[0] is used; StringField keeps the value as one exact-match term.
        return new StringField(name, values[0], Field.Store.YES);
    }

    @Override
    public void registerFieldName(String fieldName) {
        fieldNames.add(fieldName);
    }

    public void addToSolrDocument(Catalog catalog, SolrInputDocument document) {
        String value = valueOf(catalog);
        if (value != null) {
            document.addField(name, value);
        }
    }

    public void addToLuceneDocument(Catalog catalog, Document document) {
        String value = valueOf(catalog);
        if (value != null) {
            document.add(createField(new String[] { value }));
        }
    }
}

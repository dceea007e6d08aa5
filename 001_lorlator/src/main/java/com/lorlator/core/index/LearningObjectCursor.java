/*
 * Maps each learning object to a two-field document, holding its id and its item type, in both
 * Solr and Lucene form. The id field name also tells index writers which term identifies a
 * document when it is deleted.
 */
package com.lorlator.core.index;

import com.lorlator.core.index.module.LearningObject;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

/**
 * Maps the learning objects of the learning-object index to documents: id and item type.
 */
public final class LearningObjectCursor extends DocumentMapper<LearningObject> {

    /**
     * Also returned by getIdFieldName, so RecordClass deletes and matches documents by this field.
     */
    public static final String ID = "learning_id";
    public static final String ITEM_TYPE = "item_type";

    final LearningObjectIndex owner;

    LearningObjectCursor(LearningObjectIndex owner) {
        this.owner = owner;
    }

    @Override
    public SolrInputDocument toSolrDocument(LearningObject learningObject) {
        SolrInputDocument document = new SolrInputDocument();
        document.addField(ID, learningObject.getId());
        document.addField(ITEM_TYPE, learningObject.getItemType());
        return document;
    }

    @Override
    public Document toLuceneDocument(LearningObject learningObject, DirectoryTaxonomyWriter taxonomyWriter) throws IOException {
        Document document = new Document();
        // StringField keeps the value untokenized and stored, so a Term on the exact id matches it
        // for deletion and document.get can read it back.
        document.add(new StringField(ID, learningObject.getId(), Field.Store.YES));
        document.add(new StringField(ITEM_TYPE, learningObject.getItemType(), Field.Store.YES));
        return document;
    }

    @Override
    public String getIdFieldName() {
        return ID;
    }
}

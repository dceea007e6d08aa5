/*
 * Enumerates the two article index fields and writes an article into either a Solr input document
 * or a Lucene document. The id field stores the article's id as one exact-match term, while the
 * text field hands the article to a bundle field mapper, which adds one value per language bundle.
 * The same name serves as both the case-insensitive and the case-sensitive name.
 */
package com.lorlator.core.index.article;

import com.lorlator.appl.article.Article;
import com.lorlator.core.index.IndexField;
import com.lorlator.core.index.d.BundleFieldMapper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.solr.common.SolrInputDocument;

/**
 * The fields of the article index: the article's id, and the text of each of its language bundles.
 */
public enum ArticleField implements IndexField<Article> {

    ID("article_id") {
        @Override
        public Field createField(String[] values) {
            // Only values[0] is read, so an empty array throws; StringField keeps the whole id as
            // a single untokenized term, so it matches only exactly.
            return new StringField(getName(), values[0], Field.Store.YES);
        }

        @Override
        public void addToSolrDocument(Article article, SolrInputDocument document) {
            document.addField(getName(), article.getArticleData().getId());
        }

        @Override
        public void addToLuceneDocument(Article article, Document document) {
            document.add(createField(new String[] { article.getArticleData().getId() }));
        }
    },
    TEXT("text") {
        @Override
        public Field createField(String[] values) {
            // TextField is tokenized by the analyzer, unlike the id, so the stored text can be
            // found by its words; again only values[0] is read.
            return new TextField(getName(), values[0], Field.Store.YES);
        }

        @Override
        public void addToSolrDocument(Article article, SolrInputDocument document) {
            // A fresh mapper per call is cheap, since it holds nothing but this field.
            new BundleFieldMapper(this).addToSolrDocument(article, document);
        }

        @Override
        public void addToLuceneDocument(Article article, Document document) {
            new BundleFieldMapper(this).addToLuceneDocument(article, document);
        }
    };

    private final String name;
    /**
     * A concurrent set, so names can be registered from several threads without a lock, and a
     * repeated name is kept once.
     */
    private final Set<String> fieldNames = ConcurrentHashMap.newKeySet();

    ArticleField(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCaseSensitiveName() {
        return name;
    }

    @Override
    public void registerFieldName(String fieldName) {
        fieldNames.add(fieldName);
    }

    public abstract void addToSolrDocument(Article article, SolrInputDocument document);

    public abstract void addToLuceneDocument(Article article, Document document);
}

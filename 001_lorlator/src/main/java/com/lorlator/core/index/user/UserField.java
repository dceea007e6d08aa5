/*
 * Maps a User to the three fields of the user search index, each constant reading its value from
 * the user's name object through valueOf. The same value can go into a Solr input document or a
 * Lucene document, and the Lucene path builds its field through createField.
 */
package com.lorlator.core.index.user;

import com.lorlator.appl.user.User;
import com.lorlator.core.index.IndexField;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.solr.common.SolrInputDocument;

/**
 * The fields of the user index.
 */
public enum UserField implements IndexField<User> {

    ID("user_id", true) {
        @Override
        String valueOf(User user) {
            return user.getName().getUserId();
        }
    },
    FIRST_NAME("first_name", false) {
        @Override
        String valueOf(User user) {
            return user.getName().getFirstName();
        }
    },
    LAST_NAME("last_name", false) {
        @Override
        String valueOf(User user) {
            return user.getName().getLastName();
        }
    };

    private final String name;
    private final boolean keyword;
    private final Set<String> fieldNames = ConcurrentHashMap.newKeySet();

    UserField(String name, boolean keyword) {
        this.name = name;
        this.keyword = keyword;
    }

    abstract String valueOf(User user);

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
        // A keyword field (only ID) becomes a StringField, indexed as one untokenized term, so an
        // id such as "u-42" matches only exactly. The name fields become TextFields, which the
        // analyzer splits into words. Both kinds are stored, and only values[0] is read.
        return keyword ? new StringField(name, values[0], Field.Store.YES) : new TextField(name, values[0], Field.Store.YES);
    }

    @Override
    public void registerFieldName(String fieldName) {
        fieldNames.add(fieldName);
    }

    public void addToSolrDocument(User user, SolrInputDocument document) {
        String value = valueOf(user);
        // A null value adds no field at all, so a user with no last name simply lacks that field
        // in the document.
        if (value != null) {
            document.addField(name, value);
        }
    }

    public void addToLuceneDocument(User user, Document document) {
        String value = valueOf(user);
        if (value != null) {
            document.add(createField(new String[] { value }));
        }
    }
}

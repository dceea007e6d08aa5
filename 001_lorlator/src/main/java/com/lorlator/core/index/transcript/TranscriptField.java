/*
 * Enumerates the transcript index fields: the enrollment id and three dates of a transcript
 * record, each read by the constant's own valueOf. Dates become sortable strings at second
 * resolution, so they index and compare as plain strings. Each value goes into a Solr or Lucene
 * document as a stored, untokenized field, and a null id or date adds nothing.
 */
package com.lorlator.core.index.transcript;

import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.core.index.IndexField;

import java.sql.Timestamp;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.solr.common.SolrInputDocument;

/**
 * The fields of the transcript index.
 */
public enum TranscriptField implements IndexField<TranscriptRecord> {

    TRANSCRIPT_ID("transcript_id") {
        @Override
        String valueOf(TranscriptRecord record) {
            // The field named transcript_id holds the record's enrollment id.
            return record.getEnrollmentId();
        }
    },
    COMPLETION_DATE("completion_date") {
        @Override
        String valueOf(TranscriptRecord record) {
            return format(record.getCompletionDate());
        }
    },
    PASSED_DATE("passed_date") {
        @Override
        String valueOf(TranscriptRecord record) {
            return format(record.getPassedDate());
        }
    },
    ACQUIRED_DATE("acquired_date") {
        @Override
        String valueOf(TranscriptRecord record) {
            return format(record.getAcquiredDate());
        }
    };

    private final String name;
    private final Set<String> fieldNames = ConcurrentHashMap.newKeySet();

    TranscriptField(String name) {
        this.name = name;
    }

    abstract String valueOf(TranscriptRecord record);

    static String format(Timestamp timestamp) {
        // DateTools writes the time in UTC as yyyyMMddHHmmss, fourteen digits whose string order
        // matches time order. A null timestamp stays null, so the field is skipped.
        return timestamp == null ? null : DateTools.dateToString(timestamp, DateTools.Resolution.SECOND);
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
    public Field createField(String[] values) {
        return new StringField(name, values[0], Field.Store.YES);
    }

    @Override
    public void registerFieldName(String fieldName) {
        fieldNames.add(fieldName);
    }

    public void addToSolrDocument(TranscriptRecord record, SolrInputDocument document) {
        String value = valueOf(record);
        // Skipping null keeps a record that has no completion, pass or acquisition date from
        // getting an empty field.
        if (value != null) {
            document.addField(name, value);
        }
    }

    public void addToLuceneDocument(TranscriptRecord record, Document document) {
        String value = valueOf(record);
        if (value != null) {
            document.add(createField(new String[] { value }));
        }
    }
}

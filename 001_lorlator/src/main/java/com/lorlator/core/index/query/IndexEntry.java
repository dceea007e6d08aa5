package com.lorlator.core.index.query;

import com.lorlator.appl.transcript.CourseRecord;

/**
 * An entry of the search index: the record it holds.
 */
public class IndexEntry {

    private final CourseRecord record;

    public IndexEntry(CourseRecord record) {
        this.record = record;
    }

    public CourseRecord getRecord() {
        return record;
    }
}

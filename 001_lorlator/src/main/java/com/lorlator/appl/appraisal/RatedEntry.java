package com.lorlator.appl.appraisal;

/** A row of a section whose columns hold values: text, dates, flags and ratings (codes of a rating scale). */
public interface RatedEntry {

    /** The row's value in the column, or null. */
    Object getValue(Column column);
}

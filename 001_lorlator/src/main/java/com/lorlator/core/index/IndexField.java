package com.lorlator.core.index;

import org.apache.lucene.document.Field;

/**
 * A field of the search index for records of type T: its names (as searched, and as searched case-sensitively),
 * how a Lucene field of it is made from values, and the names of the fields made of it.
 */
public interface IndexField<T> {

    String getName();

    String getCaseSensitiveName();

    Field createField(String[] values);

    /** Notes the name of a field that was made of this one. */
    void registerFieldName(String name);
}

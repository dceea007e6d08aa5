package com.lorlator.core.index;

/**
 * Adds a field of the index with its name and value to the document being written.
 */
interface FieldWriter {

    void addField(IndexField<?> field, String name, String value);
}

package com.lorlator.core.index.module;

/** The fields of the learning-object index that a search can return. */
public enum SearchField {
    /** The learning object's id. */
    LOID,
    PREREQUSITE_SUBSTITUTE
}

package com.lorlator.appl.catalog.dynamicattributes;

/** The kind of value a dynamic attribute holds. Dates are held as milliseconds since the epoch. */
public enum AttributeType {
    FREE_TEXT,
    TEXT_AREA,
    NUMERIC,
    DATE,
    DROP_DOWN,
    FILE
}

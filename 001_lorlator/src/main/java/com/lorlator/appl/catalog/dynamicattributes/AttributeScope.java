package com.lorlator.appl.catalog.dynamicattributes;

/** The kind of object that a dynamic attribute describes. */
public enum AttributeScope {
    CERTIFICATE_AWARD,
    MODULE,
    ORGANIZATION,
    QUESTION,
    SESSION,
    TRANSCRIPT
}

package com.lorlator.appl.catalog.dynamicattributes;

/** The kind of object that a dynamic attribute describes. */
public enum AttributeScope {
    CERTIFICATE_AWARD,
    MODULE,
    ORGANIZATION,
    QUESTION,
    SESSION,
    TRANSCRIPT;

    /** The scope's code, as stored with attribute values: its name. */
    public String getCode() {
        return name();
    }

    /** What the codes of the scope's attributes are prefixed with in report columns: the scope's name. */
    public String getPrefix() {
        return name();
    }
}

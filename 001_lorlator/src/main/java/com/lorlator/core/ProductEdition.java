package com.lorlator.core;

/** Editions of the product; the database records the edition it was installed for. */
public enum ProductEdition {
    STANDARD;

    /** The edition of this build. */
    public static final ProductEdition CURRENT = STANDARD;

    public String getCode() {
        return name();
    }
}

package com.lorlator.appl.catalog.entries;

import java.util.List;

/**
 * An entry of an equivalency catalog: its code and name, and the codes of the courses that together make it up.
 */
public class CatalogEntry {

    private final String code;

    private final String name;

    private final List<String> keys;

    public CatalogEntry(String code, String name, List<String> keys) {
        this.code = code;
        this.name = name;
        this.keys = keys;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The codes of the courses that make up the entry. */
    public List<String> getKeys() {
        return keys;
    }
}

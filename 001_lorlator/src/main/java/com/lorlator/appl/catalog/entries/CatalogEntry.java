package com.lorlator.appl.catalog.entries;

import com.lorlator.appl.PriceSetting;
import com.lorlator.util.DateFormatter;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;

/**
 * An entry of an equivalency catalog: its code and name, and the codes of the courses that together make it up;
 * or an entry that a catalog item offers, with its price and date.
 */
public class CatalogEntry {

    private final String code;

    private final String name;

    private final List<String> keys;

    private PriceSetting.Price price;

    private Timestamp date;

    public CatalogEntry(String code, String name, List<String> keys) {
        this.code = code;
        this.name = name;
        this.keys = keys;
    }

    /** An entry that a catalog item offers under the code, at a price and on a date. */
    public CatalogEntry(String code, PriceSetting.Price price, Timestamp date) {
        this(code, null, Collections.<String>emptyList());
        this.price = price;
        this.date = date;
    }

    /** The price of the entry; null where it has none. */
    public PriceSetting.Price getPrice() {
        return price;
    }

    /** The date of the entry; null where it has none. */
    public Timestamp getDate() {
        return date;
    }

    /** The date as the formatter writes it. */
    public String formatDate(DateFormatter formatter, Timestamp date) {
        return formatter.format(date);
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

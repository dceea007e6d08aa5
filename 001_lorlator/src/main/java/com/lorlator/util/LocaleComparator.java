/*
 * Orders Localizable items by comparing their texts in one locale with that locale's collator, so
 * the order follows the language's rules rather than raw character codes.
 */
package com.lorlator.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders texts by their wording in a locale. */
public class LocaleComparator implements Comparator<Localizable> {

    private final Locale locale;

    private final Collator collator;

    public LocaleComparator(Locale locale) {
        this.locale = locale;
        this.collator = Collator.getInstance(locale);
    }

    @Override
    public int compare(Localizable first, Localizable second) {
        // A null item throws NullPointerException.
        return collator.compare(first.localize(locale), second.localize(locale));
    }
}

/*
 * Orders import items by file title using a locale-aware Collator, falling back to the id when
 * titles compare equal.
 */
package com.lorlator.appl.course.e;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class ImportItemComparator implements Comparator<ImportItem> {

    final Locale locale;

    ImportItemComparator(Locale locale) {
        this.locale = locale;
    }

    @Override
    public final int compare(ImportItem a, ImportItem b) {

        // A Collator is fetched on each call, so sorting many items fetches one per comparison.
        Collator collator = Collator.getInstance(this.locale);

        int comparisonResult = collator.compare(
                ImportItem.getFile(a).title,
                ImportItem.getFile(b).title);

        // Equal titles, e.g. two items both titled "Intro", are then ordered by id.
        if (comparisonResult == 0) {
            comparisonResult = collator.compare(
                    ImportItem.getFile(a).id,
                    ImportItem.getFile(b).id);
        }

        return comparisonResult;
    }

}

/*
 * Wraps a BatchItem with its entry's default title and id, which the comparator sorts on.
 */
package com.lorlator.appl.course.e;

import com.lorlator.tx.catalog.importer.batch.BatchItem;
import com.google.common.base.Function;

final class ImportItemWrapper implements Function<BatchItem, ImportItem> {

    @Override
    public final ImportItem apply(BatchItem item) {
        return new ImportItem(item.getEntry().defaultTitleAndId(),
                item);
    }

}

/*
 * Recovers the original BatchItem from a wrapper after sorting.
 */
package com.lorlator.appl.course.e;

import com.lorlator.tx.catalog.importer.batch.BatchItem;
import com.google.common.base.Function;

final class ImportItemUnwrapper implements Function<ImportItem, BatchItem> {

    @Override
    public final BatchItem apply(ImportItem wrapped) {
        return ImportItem.getItem(wrapped);
    }

}

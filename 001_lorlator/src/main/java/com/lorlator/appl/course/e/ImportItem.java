/*
 * Pairs a BatchItem with the title-and-id info used as its sort key; the static accessors let the
 * comparator and unwrapper read the pair.
 */
package com.lorlator.appl.course.e;

import com.lorlator.tx.catalog.importer.batch.BatchItem;
import com.lorlator.util.AttributeValueInfo;

final class ImportItem {

    private final AttributeValueInfo file;

    private final BatchItem item;

    ImportItem(AttributeValueInfo file, BatchItem item) {
        this.file = file;
        this.item = item;
    }

    static AttributeValueInfo getFile(ImportItem importItem) {
        return importItem.file;
    }

    static BatchItem getItem(ImportItem importItem) {
        return importItem.item;
    }

}

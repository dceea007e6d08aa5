package com.lorlator.appl.course.e;

import com.lorlator.tx.catalog.importer.batch.BatchItem;
import com.lorlator.util.StringEncoder;

final class ImportItemUnwrapper implements StringEncoder<ImportItem, BatchItem> {

    @Override
    public final BatchItem apply(ImportItem wrapped) {
        return ImportItem.getItem(wrapped);
    }

}

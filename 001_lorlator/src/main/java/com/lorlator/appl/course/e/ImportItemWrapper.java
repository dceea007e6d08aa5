package com.lorlator.appl.course.e;

import com.lorlator.tx.catalog.importer.batch.BatchItem;
import com.lorlator.util.StringEncoder;

final class ImportItemWrapper implements StringEncoder<BatchItem, ImportItem> {

    @Override
    public final ImportItem apply(BatchItem item) {
        return new ImportItem(item.getEntry().defaultTitleAndId(),
                item);
    }

}

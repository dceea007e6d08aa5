package com.lorlator.tx.catalog.importer.batch;

import com.lorlator.net.PackageFile;
import com.lorlator.packaging.importable.PackageImportable;
import com.lorlator.ims.packaging.validation.PackageValidator;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.importer.ImportDispatcher;
import com.lorlator.tx.catalog.importer.contentpackage.FileBatch;

/**
 * Imports uploads that hold several packages: keeps the uploaded file for the batch screen of the session, and
 * imports each package of a batch.
 */
public final class BatchImporter {

    /** The session attribute that holds the upload of the batch. */
    public static final String FILE_ATTRIBUTE = BatchImporter.class.getName() + ".file";

    private BatchImporter() {
    }

    public static void importFile(TransactionContext tx, PackageFile file) {
        tx.getRequest().getSession().setAttribute(FILE_ATTRIBUTE, file);
    }

    public static void importBatch(TransactionContext tx, FileBatch batch) {
        for (PackageFile file : batch) {
            ImportDispatcher.dispatch(tx, new PackageImportable(file, PackageValidator.defaultFormat));
        }
    }
}

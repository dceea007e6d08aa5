package com.lorlator.appl.catalog.callback;

import com.lorlator.transaction.TransactionContext;

/**
 * What an import was started from, and what it does once content is imported.
 */
public interface ImportCallback {

    /** The code of the transaction that started the import, which the import screens lead back to. */
    String getKey();

    /** Called once the content with the title is imported. */
    void onImported(TransactionContext tx, String title);
}

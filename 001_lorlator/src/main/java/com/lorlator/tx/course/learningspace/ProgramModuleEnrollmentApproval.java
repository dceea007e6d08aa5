/*
 * Handles program module enrollment approval as a JSON transaction. The response is produced
 * entirely by a new TransactionHelper for the knowledge-center area, and any IOException from it
 * propagates to the caller.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.net.Response2;
import com.lorlator.transaction.JsonTransaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.helper.TransactionHelper;

import java.io.IOException;

public class ProgramModuleEnrollmentApproval extends JsonTransaction {
    @Override
    protected Response2 createResponse(final TransactionContext transactionContext)
            throws IOException {
        // A fresh helper is created on each call, so this class keeps no state between requests.
        return new TransactionHelper().handle(transactionContext,
                AppArea.KNOWLEDGE_CENTER);
    }
}

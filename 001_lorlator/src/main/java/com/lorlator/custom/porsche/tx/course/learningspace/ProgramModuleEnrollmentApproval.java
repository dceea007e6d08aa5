/*
 * Answers a JSON transaction by passing its context to a TransactionHelper for the knowledge
 * center area, then optionally resetting the page context. A static flag, set true at class load,
 * decides that reset; other code can clear it with setInitialized(false).
 */
package com.lorlator.custom.porsche.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.net.Response2;
import com.lorlator.transaction.JsonTransaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.helper.TransactionHelper;
import com.lorlator.view.PageContext;

import java.io.IOException;

public class ProgramModuleEnrollmentApproval extends JsonTransaction {
    private static boolean initialized;

    static {
        if (!isInitialized()) {
            setInitialized(true);
        }
    }

    @Override
    protected Response2 createResponse(TransactionContext transactionContext)
    throws IOException
    {
        // Read before handling, so the reset decision reflects the flag as it stood when the
        // request began.
        boolean whetherToResetPageContext = needsInitialization();
        TransactionHelper transactionHelper = new TransactionHelper();
        Response2 response2;
        try {
            response2 = transactionHelper.handle(transactionContext, AppArea.KNOWLEDGE_CENTER);
            // Runs only if handle returned normally; the array holds four null entries.
            if (whetherToResetPageContext) PageContext.reset(new String[4]);
            return response2;
        } catch (IOException ex) {
            // The helper returns the same exception, so it propagates unchanged.
            throw toIOException(ex);
        }
    }

    public static void setInitialized(boolean initialized) {
        ProgramModuleEnrollmentApproval.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean needsInitialization() {
        if (!isInitialized()) return true;
        return false;
    }

    private static IOException toIOException(IOException ex) {
        return ex;
    }
}

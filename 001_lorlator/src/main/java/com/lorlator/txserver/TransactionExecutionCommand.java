package com.lorlator.txserver;

import com.lorlator.servlet.HttpResponse;
import com.lorlator.transaction.Transaction;

/**
 * One run of a transaction class: a new instance executes in the request's context, and the
 * response it set is written; without one, the view it set is displayed and the page buffer is
 * written as the HTML page.
 */
final class TransactionExecutionCommand {

    private final TransactionContextImpl context;
    private final Class<?> transactionClass;
    private final String txCode;
    private final boolean isStandardCode;

    TransactionExecutionCommand(TransactionContextImpl context, Class<?> transactionClass, String txCode, boolean isStandardCode) {
        this.context = context;
        this.transactionClass = transactionClass;
        this.txCode = txCode;
        this.isStandardCode = isStandardCode;
    }

    void run() throws Exception {
        try {
            Transaction transaction = (Transaction) transactionClass.getDeclaredConstructor().newInstance();
            transaction.execute(context);
            HttpResponse response = context.getHttpResponse();
            if (response == null && context.getView() != null) {
                context.getView().display(context);
            }
            if (response != null) {
                response.writeTo(context.getResponse(), false);
            } else if (context.getPageBuffer().length() > 0) {
                context.getResponse().setContentType("text/html; charset=UTF-8");
                context.getResponse().getWriter().write(context.getPageBuffer().toString());
            }
        } finally {
            context.close();
        }
    }

    @Override
    public String toString() {
        return txCode + (isStandardCode ? "" : " (custom)");
    }
}

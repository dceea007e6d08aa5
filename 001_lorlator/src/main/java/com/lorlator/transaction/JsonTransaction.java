package com.lorlator.transaction;

import java.io.IOException;

import com.lorlator.net.Response2;

/**
 * A transaction that answers with the body that the subclass creates (JSON for the page's scripts).
 */
public abstract class JsonTransaction implements Transaction {

    protected abstract Response2 createResponse(TransactionContext context) throws IOException;

    @Override
    public void execute(final TransactionContext context) throws Exception {
        final Response2 body = createResponse(context);
        context.setResponse((response, flush) -> {
            response.setContentType(body.getContentType().toString());
            body.writeTo(response.getOutputStream());
            if (flush) {
                response.flushBuffer();
            }
        });
    }
}

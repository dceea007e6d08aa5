/*
 * The handle method checks a request's user before a subclass builds the answer: the request must
 * name a user that Assignment.exists finds through the shared connection, and only then is
 * buildResponse called. The connection, context, message bundle and trace flag are fixed at
 * construction and left for subclasses to use.
 */
package com.lorlator.mekp.host.handler;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.mekp.common.configuration.MekpContext;
import com.lorlator.mekp.common.messages.MekpRequest;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;

import java.sql.Connection;
import java.util.ResourceBundle;

/** A MEKP host handler of requests that only a stored user may send. */
public abstract class AbstractAuthenticatedRequestHandler {

    protected final Connection connection;

    protected final MekpContext mekpContext;

    protected final ResourceBundle messageBundle;

    protected final boolean traceEnabled;

    protected AbstractAuthenticatedRequestHandler(Connection connection, MekpContext mekpContext,
            ResourceBundle messageBundle, boolean traceEnabled) {
        this.connection = connection;
        this.mekpContext = mekpContext;
        this.messageBundle = messageBundle;
        this.traceEnabled = traceEnabled;
    }

    /** Answers the request; a FAILURE where its user is not stored. */
    public ResponseMessage handle(MekpRequest request, ContextManager contextManager) {
        // A null user id short-circuits before the database lookup, so Assignment.exists never
        // receives null. Either failure returns a new response that has only the FAILURE code set
        // and no messages, so its getMessage is null.
        if (request.getUserId() == null || !Assignment.exists(connection, request.getUserId())) {
            ResponseMessage response = createResponseMessage();
            response.setResponseCode(MekpResponseCode.FAILURE);
            return response;
        }
        return buildResponse(request, contextManager);
    }

    protected abstract ResponseMessage buildResponse(MekpRequest request, ContextManager contextManager);

    protected ResponseMessage createResponseMessage() {
        return new ResponseMessage();
    }
}

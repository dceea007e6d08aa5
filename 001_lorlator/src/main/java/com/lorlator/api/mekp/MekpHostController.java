/*
 * Handles an offline client's request for course revisions. The raw request body is paired with
 * the signed-in user's assignment id in a MekpRequest and passed to a new
 * DownloadCourseRevisionsRequestHandler, whose ResponseMessage is returned as JSON.
 */
package com.lorlator.api.mekp;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.mekp.common.configuration.MekpContext;
import com.lorlator.mekp.common.messages.MekpRequest;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.mekp.host.handler.DownloadCourseRevisionsRequestHandler;
import com.lorlator.transaction.TransactionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** The MEKP host's requests from offline clients, sent for the signed-in user. */
@RestController
@RequestMapping(value = "/api/v1/mekp")
@EkpTxMeta(txCode = "mekp-host", feature = Permission.SYSTEM, accessLevel = AccessLevel.READ_ONLY)
public class MekpHostController {

    private final TransactionContext transactionContext;

    @Autowired
    public MekpHostController(final TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    /**
     * The body is taken as one raw string and not parsed here; its format is left to the handler.
     */
    @PostMapping(value = "/course-revisions", produces = {"application/json"})
    public ResponseMessage downloadCourseRevisions(@RequestBody final String revisionIds) {
        // The user is null when the transaction has no assignment.
        MekpRequest request = new MekpRequest(transactionContext.assignmentId().orNull(), revisionIds);
        // A new handler and MekpContext per request, on this request's connection and message
        // bundle.
        return new DownloadCourseRevisionsRequestHandler(transactionContext.getConnection(), new MekpContext(),
                transactionContext.getBundle(), false).handle(request, transactionContext.getContextManager());
    }
}

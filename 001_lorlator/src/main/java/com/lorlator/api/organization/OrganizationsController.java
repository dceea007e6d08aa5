/*
 * Exposes organizations at /api/v1/organizations and builds a fresh OrganizationService from the
 * request's TransactionContext on every call. GET passes the optional orgId, the current
 * assignment and an empty list to listAccessibleOrganizations, then copies the service's Response2
 * into the servlet response: content type first, then body. POST builds an OrganizationRequest
 * from the same context and passes it to the service's update, together with the assignment id and
 * the user session. Every value that either handler needs comes from the injected context, so the
 * controller keeps no state of its own between requests.
 */
package com.lorlator.api.organization;

import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.appl.organization.OrganizationIndexer;
import com.lorlator.appl.organization.OrganizationRequest;
import com.lorlator.appl.organization.OrganizationService;
import com.lorlator.net.Response2;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The organizations through {@link OrganizationService}: GET answers the tree nodes below the organization
 * {@code orgId} (the top one where blank) that the signed-in user may see; POST saves the submitted organization
 * form (see {@link OrganizationRequest}), with its e-signature settings where those are enabled.
 */
@RestController
@RequestMapping(value = "/api/v1/organizations")
@EkpTxMeta(txCode = "organizations", feature = Permission.USER_MANAGER, accessLevel = AccessLevel.UNRESTRICTED)
public class OrganizationsController {

    /**
     * Per-request context. The connection, context manager, assignment, session and servlet
     * response all come from it.
     */
    private final TransactionContext transactionContext;

    @Autowired
    public OrganizationsController(final TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    @GetMapping
    public void list(@RequestParam(value = "orgId", required = false) final String orgId) throws IOException {
        // orgId is passed on exactly as bound, so it is null when the parameter is absent. The
        // empty list fills the service's last argument.
        final Response2 answer = service().listAccessibleOrganizations(orgId, transactionContext.assignment().get(),
                Collections.emptyList());
        // The content type is set before anything is written to the output stream, because once
        // the servlet response commits, its headers can no longer change.
        transactionContext.getResponse().setContentType(answer.getContentType().toString());
        answer.writeTo(transactionContext.getResponse().getOutputStream());
    }

    @PostMapping
    public void update() throws ApplicationException {
        // The request object reads the submitted form from the same transaction context that
        // supplies the assignment id and session.
        service().update(new OrganizationRequest(transactionContext), transactionContext.assignmentId().get(),
                transactionContext.getUserSession());
    }

    /**
     * The service and its indexer are built together on the same context manager and the same
     * connection, so both work within this request's connection.
     */
    private OrganizationService service() {
        return new OrganizationService(transactionContext.getContextManager(), transactionContext.getConnection(),
                new OrganizationIndexer(transactionContext.getContextManager(), transactionContext.getConnection()));
    }
}

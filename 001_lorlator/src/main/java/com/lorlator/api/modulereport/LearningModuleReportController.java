/*
 * Serves one learning module's report as XML. It wraps the connection, the full request URL and
 * the user's assignment id in an ApiRequest, passes that and the id to a new LearningModuleReport,
 * and returns the resulting element as a string.
 */
package com.lorlator.api.modulereport;

import com.google.common.base.Optional;
import com.lorlator.api.ApiRequest;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.runtime.state.AppState;
import com.lorlator.transaction.TransactionContext;

import java.net.URI;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Serves the learning module report.
 */
@RestController
@RequestMapping(value = "/api/v1/reports/learningmodule")
@EkpTxMeta(txCode = "learningModuleReport", feature = Permission.CATALOG_SEARCH)
public class LearningModuleReportController {

    private final TransactionContext transactionContext;

    @Autowired
    public LearningModuleReportController(final TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    @GetMapping(value = "/{id}", produces = {"application/xml"})
    public String getReport(@PathVariable(value = "id") final String id) throws SQLException {
        // The URI is the servlet's reconstructed request URL, which leaves out the query string.
        final ApiRequest request = new ApiRequest(transactionContext.getConnection(),
                URI.create(transactionContext.getRequest().getRequestURL().toString()),
                Optional.fromNullable(transactionContext.assignmentId().orNull()));
        // A new report per request, built on the current application state and the request's
        // services.
        return new LearningModuleReport(AppState.current(), null, transactionContext.getContextManager())
                .handle(request, id).toString();
    }
}

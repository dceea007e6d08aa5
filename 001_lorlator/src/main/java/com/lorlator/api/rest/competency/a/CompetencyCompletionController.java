/*
 * Answers, as a JSON number, the completion percent of one competency. It passes the request's
 * context manager, connection, assignment id, process context and the path's competency id to
 * CompetencyDao.computeCompletionPercent. The controller holds only the per-request
 * TransactionContext and does no computing itself.
 */
package com.lorlator.api.rest.competency.a;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.dao.competency.CompetencyDao;
import com.lorlator.transaction.TransactionContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * How far the signed-in user has completed a competency: the percent of its learning modules that count as completed.
 */
@RestController
@RequestMapping(value = "/api/v1/competencies", produces = {"application/json"})
@EkpTxMeta(txCode = "competency-completion", feature = Permission.SKILLS)
public class CompetencyCompletionController {

    private final TransactionContext transactionContext;

    @Autowired
    public CompetencyCompletionController(final TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    @GetMapping(value = "/{competencyId}/completion")
    public float getCompletionPercent(@PathVariable(value = "competencyId") final String competencyId) {
        // Without an assignment id, orNull passes null. The two trailing flags, false and true,
        // are fixed for every request to this endpoint.
        return CompetencyDao.computeCompletionPercent(transactionContext.getContextManager(),
                transactionContext.getConnection(), transactionContext.assignmentId().orNull(), competencyId,
                transactionContext.getContextManager().getProcessContext(), false, true);
    }
}

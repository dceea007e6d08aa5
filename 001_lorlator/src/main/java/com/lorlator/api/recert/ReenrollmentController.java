package com.lorlator.api.recert;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.transaction.TransactionContext;

import java.util.Collections;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Runs the re-enrollment of learners whose certification is due, on behalf of the signed-in user, and answers its
 * report.
 */
@RestController
@RequestMapping(value = "/api/v1/recertification/reenrollments")
@EkpTxMeta(txCode = "reenrollment", feature = Permission.CERTIFICATION_PROGRAMS)
public class ReenrollmentController {

    private final TransactionContext transactionContext;

    @Autowired
    public ReenrollmentController(final TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    /** Re-enrolls the users with the ids, all users where none are given. */
    @PostMapping(produces = {"application/xml"})
    public String reenroll(@RequestParam(value = "userId", required = false) final Set<String> userIds) {
        return new ReenrollmentProcessor(transactionContext.assignmentId().orNull())
                .generateReportFor(transactionContext.getConnection(), transactionContext.getContextManager(),
                        transactionContext.getBundle(), userIds == null ? Collections.<String>emptySet() : userIds)
                .toElement().toString();
    }
}

/*
 * Serves awarded certifications as JSON: a paged, optionally sorted list and the details of one
 * award by instance id. Both handlers delegate to CertificationsAwardedService and pass it the
 * request's TransactionContext. The list handler builds a Pagination from offset and limit, passes
 * it along with a new query and the sort column and order as a pair, then records the returned
 * total on that same Pagination. It then wraps the Pagination and the page's rows in a response
 * object.
 */
package com.lorlator.api.rest.certification.a;

import com.lorlator.api.rest.certification.c.CertificationsAwardedColumn;
import com.lorlator.api.rest.certification.c.CertificationsAwardedService;
import com.lorlator.api.rest.certification.dto.certificationsawarded.CertificationAwarded;
import com.lorlator.api.rest.certification.dto.certificationsawarded.CertificationAwardedDetails;
import com.lorlator.api.rest.core.modelattribute.Pagination;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Pair;
import com.lorlator.view.component.table.ColumnSorting;
import com.lorlator.view.report.query.CertificationsAwardedQuery;

import java.util.List;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/** The certifications awarded to the signed-in user: one sorted page of them, and the details of one award. */
@RestController
@RequestMapping(value = "/api/v1/certifications-awarded", produces = {"application/json"})
@EkpTxMeta(txCode = "certifications-awarded", feature = Permission.CERTIFICATIONS, accessLevel = AccessLevel.READ_ONLY)
public class CertificationsAwardedController {

    // Per-request context, handed to the service on every call.
    private final TransactionContext transactionContext;
    private final CertificationsAwardedService certificationsAwardedService;

    @Autowired
    public CertificationsAwardedController(final TransactionContext transactionContext,
            final CertificationsAwardedService certificationsAwardedService) {
        this.transactionContext = transactionContext;
        this.certificationsAwardedService = certificationsAwardedService;
    }

    // The defaults give the first 20 rows (offset 0, limit 20) in ascending order. sortBy and
    // sortOrder are bound by enum constant name, and sortBy is null when absent; that null travels
    // to the service inside the pair.
    @GetMapping
    public CertificationsAwardedResponse findAwarded(@RequestParam(value = "offset", defaultValue = "0") final int offset,
            @RequestParam(value = "limit", defaultValue = "20") final Integer limit,
            @RequestParam(value = "sortBy", required = false) final CertificationsAwardedColumn sortBy,
            @RequestParam(value = "sortOrder", defaultValue = "ASC") final ColumnSorting sortOrder) {
        final Pagination pagination = new Pagination(offset, limit);
        // Judging by its use below, the first half of the returned pair is the total count of
        // matches and the second half is this page's rows.
        final Pair<Integer, List<CertificationAwarded>> page = certificationsAwardedService.findAwarded(transactionContext,
                new CertificationsAwardedQuery(), Pair.of(sortBy, sortOrder), pagination);
        // The total is set on the Pagination built above, after the query, so the response's
        // pagination carries offset, limit and total together.
        pagination.setTotalResults(page.getFirst());
        return new CertificationsAwardedResponse(pagination, page.getSecond());
    }

    @GetMapping(value = "/{instanceId}")
    public CertificationAwardedDetails getDetails(@PathVariable(value = "instanceId") final String instanceId) {
        // The instance id comes straight from the path and is passed unchanged to the service.
        return certificationsAwardedService.getDetails(transactionContext, instanceId);
    }

    /** A page of the user's awarded certifications, with its pagination. */
    @Data
    public static class CertificationsAwardedResponse {
        private final Pagination pagination;
        private final List<CertificationAwarded> results;
    }
}

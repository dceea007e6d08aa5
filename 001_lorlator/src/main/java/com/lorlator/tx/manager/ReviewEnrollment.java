/*
 * Reads every pending enrollment request in one query and writes each one as a row of an HTML
 * table in the page buffer, with one cell per selected column.
 */
package com.lorlator.tx.manager;

import com.google.common.html.HtmlEscapers;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.util.List;

/**
 * The manager's review of enrollments: lists the pending enrollment requests (user, course, date
 * asked), oldest first.
 */
@RequiredPermission(Permission.REVIEW_ENROLLMENT)
public class ReviewEnrollment implements Transaction {

    @Override
    public void execute(final TransactionContext context) {
        // Sorting by id after the request time keeps requests made at the same moment in a stable
        // order from one page load to the next.
        final List<String[]> requests = QueryRunner.queryForList("enrollmentRequest.pending", context.getConnection(),
                "SELECT id, user_id, course_id, requested_at FROM enrollment_request WHERE status = 'PENDING' ORDER BY requested_at, id",
                rs -> new String[] {rs.getString(1), rs.getString(2), rs.getString(3), String.valueOf(rs.getTimestamp(4))});
        final StringBuilder page = context.getPageBuffer();
        page.append("<table class=\"enrollmentRequests\">");
        for (final String[] request : requests) {
            page.append("<tr>");
            for (final String value : request) {
                // A missing request time shows as the text null, because String.valueOf in the
                // mapper already turned it into that string.
                page.append("<td>").append(HtmlEscapers.htmlEscaper().escape(value)).append("</td>");
            }
            page.append("</tr>");
        }
        page.append("</table>");
    }
}

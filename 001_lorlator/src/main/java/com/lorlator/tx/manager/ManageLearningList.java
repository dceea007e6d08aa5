package com.lorlator.tx.manager;

import com.google.common.html.HtmlEscapers;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.manager.learning.LearningListType;
import com.lorlator.appl.manager.learning.ManagedLearning;
import com.lorlator.appl.manager.learning.Period;
import com.lorlator.dao.learning.LearningListDao;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.util.Arrays;

/**
 * The manager's learning list: a page (parameters {@code start}, {@code limit}) of the learnings that wait for the
 * action of the list {@code type} ({@link LearningListType}) within the {@code period} ({@link Period}), for the
 * {@code userId} and {@code learningId} (and {@code learningIds}), matching the {@code search} text.
 */
@RequiredPermission(Permission.REVIEW_LEARNING_PATH)
public class ManageLearningList implements Transaction {

    @Override
    public void execute(final TransactionContext context) {
        final Connection connection = context.getConnection();
        final LearningListDao dao = new LearningListDao(connection, context.getContextManager().getArticleSettings(),
                context.getContextManager());
        final StringBuilder page = context.getPageBuffer().append("<ul class=\"learningList\">");
        for (final ManagedLearning learning : dao.search(context.assignment().orNull(), context.getStringParameter("userId"),
                LearningListType.valueOf(context.getStringParameter("type")), connection, context.getStringParameter("search"),
                context.getStringParameter("learningId"), Period.valueOf(context.getStringParameter("period")),
                context.getPermittedObjectPool(), Arrays.asList(context.getParameterValues("learningIds")),
                context.getBundle()).fetch(context.getIntParameter("start", 0), context.getIntParameter("limit", 20), null)) {
            page.append("<li>").append(HtmlEscapers.htmlEscaper().escape(learning.getLearningId())).append("</li>");
        }
        page.append("</ul>");
    }
}

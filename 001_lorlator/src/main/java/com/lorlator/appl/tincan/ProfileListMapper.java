package com.lorlator.appl.tincan;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import com.google.common.collect.Lists;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.tincan.convert.ConverterFactory;
import com.lorlator.clock.RowMapper;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;

import gov.adlnet.xapi.model.Statement;

/**
 * The page of the xAPI statement log, in one of the {@link LogViewMode}s: the stored statements, converted to xAPI
 * statements.
 */
public class ProfileListMapper implements ContextView {

    private static final RowMapper<RawStatement> RAW_STATEMENT = rs -> new RawStatement(rs.getString(1));

    private final TransactionContext context;

    private final LogViewMode mode;

    public ProfileListMapper(final TransactionContext context, final LogViewMode mode) {
        this.context = context;
        this.mode = mode;
    }

    public LogViewMode getMode() {
        return mode;
    }

    /** The handler of the request: it shows the log as the request's view. */
    public ViewHandler<ProfileListMapper> getHandler() {
        return page -> page.context.setView(page);
    }

    /** The stored statements that the log shows: the signed-in learner's own, or everyone's for an administrator. */
    public List<Statement> getStatements() {
        final List<RawStatement> stored = mode == LogViewMode.ADMIN
                ? QueryRunner.queryForList("ProfileListMapper.all", context.getConnection(),
                        "SELECT statement FROM tincan_statement ORDER BY stored", RAW_STATEMENT)
                : QueryRunner.queryForList("ProfileListMapper.own", context.getConnection(),
                        "SELECT statement FROM tincan_statement WHERE user_id = ? ORDER BY stored", RAW_STATEMENT,
                        new StringParam(context.getUserSession().getUserId()));
        return Lists.transform(stored, new ConverterFactory().statementConverter);
    }

    @Override
    public void display(final PageContext page) {
        for (final Statement statement : getStatements()) {
            page.getPageBuffer().append("<pre>").append(StringEscapeUtils.escapeHtml4(statement.toString())).append("</pre>");
        }
    }
}

package com.lorlator.appl.course.learningspace;

import java.util.Arrays;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

import com.lorlator.clock.NullableParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.AppArea;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;

/**
 * A page of a learner's space: the request it answers and the area it is shown in. Its actions
 * run on it; the view action shows it as the request's view.
 */
public abstract class LearningSpacePage implements ContextView {

    private final TransactionContext context;

    private final AppArea area;

    protected LearningSpacePage(final TransactionContext context, final AppArea area) {
        this.context = context;
        this.area = area;
    }

    public TransactionContext getContext() {
        return context;
    }

    public AppArea getArea() {
        return area;
    }

    /** Shows this page as the request's view. */
    public void show() {
        context.setView(this);
    }

    /**
     * Writes the rows of the query as a table into the page buffer: its first parameters are each the signed-in learner's
     * id, its last the values given.
     */
    protected void writeLearnerRows(final PageContext page, final String sql, final NullableParam... values) {
        final NullableParam[] params = new NullableParam[StringUtils.countMatches(sql, '?')];
        Arrays.fill(params, new StringParam(context.assignmentId().orNull()));
        System.arraycopy(values, 0, params, params.length - values.length, values.length);
        final Table table = new Table();
        QueryRunner.queryEach(getClass().getSimpleName(), context.getConnection(), sql, rs -> {
            final TR row = new TR();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.addElement(cell(rs.getString(i)));
            }
            table.addElement(row);
        }, params);
        page.getPageBuffer().append(table);
    }

    /** A table cell that shows the value as text (nothing for null). */
    protected static TD cell(final Object value) {
        return new TD(StringEscapeUtils.escapeHtml4(value == null ? "" : value.toString()));
    }
}

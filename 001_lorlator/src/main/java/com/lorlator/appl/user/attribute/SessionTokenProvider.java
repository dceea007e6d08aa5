package com.lorlator.appl.user.attribute;

import com.lorlator.clock.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Span;

/** Appends the value of each row (its first column) to the text, escaped in a span. */
class SessionTokenProvider implements RowProcessor {

    private final StringBuilder out;

    SessionTokenProvider(final UserAttributesFieldsetBuilder builder, final StringBuilder out) {
        this.out = out;
    }

    @Override
    public void processRow(final ResultSet rs) throws SQLException {
        out.append(new Span(StringEscapeUtils.escapeHtml4(rs.getString(1))));
    }
}

package com.lorlator.tx.system;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.catalog.callback.ImportCallback;
import com.lorlator.util.ErrorMessage;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The page that tells why an upload could not be imported: each error in the user's language, and a link back to
 * where the import was started. A learner's page shows the site's navigation.
 */
public class ErrorView extends BasePage {

    private final List<ErrorMessage> errors;

    private final ImportCallback callback;

    public ErrorView(boolean isLearner, Iterable<? extends ErrorMessage> errors, ImportCallback callback) {
        super(isLearner);
        this.errors = ImmutableList.copyOf(errors);
        this.callback = callback;
    }

    public ErrorView(boolean isLearner, ErrorMessage error, ImportCallback callback) {
        this(isLearner, ImmutableList.of(error), callback);
    }

    @Override
    protected void formatBody(PageContext context) {
        StringBuilder out = context.getPageBuffer().append("<ul class=\"errors\">\n");
        for (ErrorMessage error : errors) {
            out.append("<li>").append(StringEscapeUtils.escapeHtml4(error.localize(context.getLocale()))).append("</li>\n");
        }
        out.append("</ul>\n");
        if (callback != null) {
            out.append("<p><a href=\"").append(StringEscapeUtils.escapeHtml4(context.getTransactionUrl(callback.getKey()))).append("\">")
                    .append(StringEscapeUtils.escapeHtml4(context.getBundle().resolve("button.back"))).append("</a></p>\n");
        }
    }
}

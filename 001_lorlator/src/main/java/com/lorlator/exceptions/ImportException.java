package com.lorlator.exceptions;

import com.lorlator.util.ErrorMessage;
import com.lorlator.util.zip.ErrorCollector;
import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Files of an upload could not be imported; the collector holds why.
 */
public class ImportException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ErrorCollector errors;

    public ImportException(ErrorCollector errors) {
        super(errors.getErrors().toString());
        this.errors = errors;
    }

    public ErrorCollector getErrors() {
        return errors;
    }

    /** The errors in the locale's language: as a fragment for a page that asked by script, else as a page. */
    public ContextView toView(Locale locale, boolean ajaxWrapper) {
        if (!ajaxWrapper) {
            return new com.lorlator.tx.system.ErrorView(false, errors.getErrors(), null);
        }
        return new ContextView() {

            @Override
            public void display(PageContext context) {
                StringBuilder out = context.getPageBuffer().append("<ul class=\"errors\">");
                for (ErrorMessage error : errors.getErrors()) {
                    out.append("<li>").append(StringEscapeUtils.escapeHtml4(error.localize(locale))).append("</li>");
                }
                out.append("</ul>\n");
            }
        };
    }
}

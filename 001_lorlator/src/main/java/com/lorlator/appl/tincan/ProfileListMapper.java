package com.lorlator.appl.tincan;

import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.ContextView;

/**
 * The page of the xAPI statement log, in one of the {@link LogViewMode}s.
 */
public class ProfileListMapper implements ContextView {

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
}

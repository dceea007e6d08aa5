package com.lorlator.appl.tincan;

import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.ContextView;

/**
 * The page of an xAPI activity that a learner launches: the activity and the registration that
 * the launch names (the xAPI launch parameters activity_id and registration).
 */
public class ProfileLoadVisitor implements ContextView {

    private final TransactionContext context;

    public ProfileLoadVisitor(final TransactionContext context) {
        this.context = context;
    }

    public String getActivityId() {
        return context.getStringParameter("activity_id");
    }

    public String getRegistration() {
        return context.getStringParameter("registration");
    }

    /** Answers the request of an activity. */
    public interface Handler {

        void handle(ProfileLoadVisitor visitor);
    }

    /** The handler of the request: it shows the activity as the request's view. */
    public Handler getHandler() {
        return page -> page.context.setView(page);
    }
}

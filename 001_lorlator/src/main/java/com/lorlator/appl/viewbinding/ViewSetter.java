/*
 * Context action that installs one fixed ContextView on each transaction context it is applied to.
 */
package com.lorlator.appl.viewbinding;

import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.ContextView;

public class ViewSetter implements ContextAction {

    private final ContextView view;

    public ViewSetter(ContextView view) {
        // The assert checks for null only when assertions are enabled; otherwise a null view is
        // stored as it is.
        assert null != view;
        this.view = view;
    }

    @Override
    public void applyView(TransactionContext c) {
        c.setView(this.view);
    }

    public ContextView getView() {
        return this.view;
    }
}

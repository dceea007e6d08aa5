package com.lorlator.custom.clients.mobile;

import com.lorlator.core.ContextManager;

/**
 * Stand-in for a customer's mobile view for freelancers, who enroll through the organizations they work for
 * (customer code that is not available): no customer is configured, so the mobile view is off.
 */
public final class MobileFreelancers {

    private MobileFreelancers() {
    }

    public static boolean isMobileEnabled(ContextManager contextManager) {
        return false;
    }
}

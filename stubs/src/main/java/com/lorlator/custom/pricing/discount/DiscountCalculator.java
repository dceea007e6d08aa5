package com.lorlator.custom.pricing.discount;

import java.sql.Connection;

import com.lorlator.core.ContextManager;

/**
 * Stand-in for a customer's discounts on the seats of sessions (customer code that is not available): no customer
 * discounts are configured, so no seats are set aside for them.
 */
public final class DiscountCalculator {

    private DiscountCalculator() {
    }

    /** The seats of the session of the module set aside for discounts: none. */
    public static int lookup(ContextManager.Environment environment, Connection connection, String moduleId, String sessionId) {
        return 0;
    }

    /** The seat count less the seats set aside. */
    public static int adjust(int count, int reserved) {
        return Math.max(0, count - reserved);
    }
}

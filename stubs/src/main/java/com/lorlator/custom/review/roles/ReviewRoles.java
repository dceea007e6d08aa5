package com.lorlator.custom.review.roles;

import java.sql.Connection;

/**
 * Stand-in for a customer's reviewer roles of catalog items (customer code that is not available): no customer
 * roles are configured, so no item has a reviewer role.
 */
public final class ReviewRoles {

    private ReviewRoles() {
    }

    /** The code of the reviewer role that the item asks for; null, as no customer roles are configured. */
    public static String getRole(Connection connection, String itemCode) {
        return null;
    }
}

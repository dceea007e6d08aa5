package com.lorlator.custom.hooks.subscription;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/**
 * The site's hook for subscriptions: whether subscribing a learner to courses is also logged as a subscription
 * (stored value {@code Y} under {@code subscription.policy.enabled} in {@code key_value}).
 */
public final class SubscriptionPolicy {

	private SubscriptionPolicy() {
	}

	public static boolean isEnabled(Connection c, String userId, String courseId) {
		String value = QueryRunner.selectValue("SubscriptionPolicy.isEnabled", c,
				"SELECT store_value FROM key_value WHERE store_key = ?", ColumnType.STRING,
				new StringParam("subscription.policy.enabled"));
		return "Y".equals(value);
	}
}

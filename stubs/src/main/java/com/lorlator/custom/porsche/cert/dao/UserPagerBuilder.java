// Stand-in for the customer's pager of users' certifications (com.lorlator.custom.porsche.cert.dao), which no
// registry serves. The customer's certification tables are not part of this program: every page is empty.
package com.lorlator.custom.porsche.cert.dao;

import com.lorlator.clock.UserPager;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.porsche.model.UserCertification;

import java.sql.Connection;
import java.util.Collections;
import java.util.Set;

public class UserPagerBuilder {

	public UserPagerBuilder(Connection connection, ContextManager contextManager) {
	}

	/** The pager of the certifications of the users (all users where none are given). */
	public UserPager<UserCertification> build(Set<String> userIds) {
		return (start, count, sort) -> Collections.emptyList();
	}
}

package com.lorlator.tx.user;

import com.google.common.base.Splitter;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.filter.UserFilter;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.helper.OptionWriter;

import java.sql.Connection;
import java.util.Collections;

/**
 * A user search by saved criteria: the users among {@code userIds} (comma-separated) that the criteria stored under
 * {@code criteriaId} match, read and tested by {@link UserFilter}, as {@code <option>} elements.
 */
@RequiredPermission(Permission.USER_SEARCH)
public class MatchUserCriteria implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		ContextManager cm = context.getContextManager();
		Connection con = context.getConnection();
		UserFilter filter = new UserFilter(context.getStringParameter("criteriaId"), true);
		filter.loadFromDatabase(cm, con);
		for (String userId : Splitter.on(',').omitEmptyStrings().trimResults().split(context.getStringParameter("userIds"))) {
			Assignment user = Assignment.find(cm, con, userId);
			if (user != null && filter.matches(user, false, false, Collections.emptyList(), Collections.emptyMap(), Collections.emptyMap(),
					Collections.emptyList(), userId, Collections.emptyList())) {
				OptionWriter.append(context.getPageBuffer(), userId, userId);
			}
		}
	}
}

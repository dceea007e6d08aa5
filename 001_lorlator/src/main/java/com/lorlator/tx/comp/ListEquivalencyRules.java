package com.lorlator.tx.comp;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.dao.competency.CompetencyDao;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.sql.Timestamp;

/**
 * The course-equivalency rules in force now, with the inactive ones where {@code includeInactive} is Y: rule,
 * course and target of each.
 */
@RequiredPermission(Permission.COMPETENCY_MANAGER)
public class ListEquivalencyRules implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		ResultTable.append(context.getPageBuffer(), "equivalencyRules", CompetencyDao.findActiveRules(context.getContextManager(),
				context.getConnection(), new Timestamp(System.currentTimeMillis()), context.getYnParameter("includeInactive", false)),
				rule -> new String[] {rule.getRuleId(), rule.getCourseId(), rule.getTargetId()});
	}
}

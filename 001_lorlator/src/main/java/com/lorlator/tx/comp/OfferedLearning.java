package com.lorlator.tx.comp;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.dao.competency.JobProfileDao;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * The learning that the signed-in user may still be offered for the competencies of the job profile {@code profile}
 * (of all the user's profiles where {@code all} is Y): id, name and type of each.
 */
@RequiredPermission(Permission.JOB_PROFILES)
public class OfferedLearning implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		ResultTable.append(context.getPageBuffer(), "offeredLearning", JobProfileDao.findProfilesForUser(context.getContextManager(),
				context.getConnection(), context.getYnParameter("all", false), context.assignmentId().orNull(),
				context.getStringParameter("profile")), item -> new String[] {item.getId(), item.getName(), item.getType()});
	}
}

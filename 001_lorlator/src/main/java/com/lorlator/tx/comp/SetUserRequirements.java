package com.lorlator.tx.comp;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.dao.competency.CompetencyDao;
import com.lorlator.model.competency.RequirementSource;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Triple;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sets the requirements of the user {@code userId}: adds or updates those of the {@code learningId}s, each effective
 * from the {@code effectiveDate} at the same place, and removes those of the {@code removeId}s, with the
 * {@code comment}; where {@code force} is Y an update applies whatever the requirement's version. Writes the numbers
 * added, updated and removed.
 */
@RequiredPermission(Permission.COMPETENCY_MANAGER)
public class SetUserRequirements implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		String[] learningIds = context.getParameterValues("learningId");
		String[] effectiveDates = context.getParameterValues("effectiveDate");
		String[] removeIds = context.getParameterValues("removeId");
		Map<String, String> requirements = new LinkedHashMap<>();
		for (int i = 0; i < learningIds.length; i++) {
			requirements.put(learningIds[i], i < effectiveDates.length ? effectiveDates[i] : null);
		}
		Triple<Integer, Integer, Integer> counts = CompetencyDao.countModules(context.getConnection(),
				context.getContextManager(), context.getStringParameter("userId"), context.assignmentId().orNull(), requirements,
				new HashSet<>(Arrays.asList(removeIds)), null,
				context.getYnParameter("force", false), RequirementSource.MANUAL, context.getStringParameter("comment"));
		context.getPageBuffer().append(counts.first).append(' ').append(counts.second).append(' ').append(counts.third);
	}
}

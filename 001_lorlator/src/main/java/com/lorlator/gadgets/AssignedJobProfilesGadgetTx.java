/*
 * Builds the assigned job profiles gadget. It loads the profiles for the transaction's assignment,
 * maps each profile to a language, and passes the list and map together to the gadget builder.
 */
package com.lorlator.gadgets;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.language.LanguageMapper;
import com.lorlator.dao.competency.JobProfileDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.comp.center.GadgetBuilder;

import java.util.IdentityHashMap;

public final class AssignedJobProfilesGadgetTx extends GadgetTransaction
{
	@Override 
	protected final Gadget buildGadget(final TransactionContext transactionContext)
	{
		// An absent assignment id is passed on as null rather than skipped.
		final ImmutableList profiles = JobProfileDao.findAssignedProfiles(transactionContext.getConnection(), transactionContext.assignmentId().orNull());

		// The identity map matches keys only by instance, so lookups work only with the same
		// profile objects as this list.
		final IdentityHashMap profileToLanguageMap = LanguageMapper.buildLanguageMap(transactionContext.assignment().orNull(), profiles);

		return new Gadget(GadgetBuilder.build(transactionContext, false, false, profiles, true, profileToLanguageMap));
	}
}

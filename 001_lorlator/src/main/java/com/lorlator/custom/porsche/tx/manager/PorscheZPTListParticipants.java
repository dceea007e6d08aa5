/*
 * Always fetches participants. It wraps the request context in a
 * PorscheZPTManageParticipantsContext and runs FETCH_PARTICIPANTS on it, with no action taken from
 * the request.
 */
package com.lorlator.custom.porsche.tx.manager;

import com.lorlator.password.WrappedFailureException;
import com.lorlator.password.ProcessingException;
import com.lorlator.custom.porsche.service.ParticipantsAction;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.sql.SQLException;

public final class PorscheZPTListParticipants implements Transaction {

	@Override
	public final void execute(TransactionContext context) throws IOException, SQLException, ProcessingException, AuthenticationRequiredException, WrappedFailureException {

		// A fresh wrapper is built on each call, so no wrapper instance is shared between
		// executions.
		ParticipantsAction.FETCH_PARTICIPANTS.process(new PorscheZPTManageParticipantsContext(context));

	}

}

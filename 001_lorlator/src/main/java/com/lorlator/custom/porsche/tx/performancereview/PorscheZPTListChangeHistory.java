/*
 * Runs a change-history fetch as one transaction. execute wraps the incoming TransactionContext in
 * a new PorscheZPTChangeHistoryContext on each call and hands it to
 * ChangeHistoryAction.FETCH_HISTORY, which does all the work, so this class keeps no state of its
 * own.
 */
package com.lorlator.custom.porsche.tx.performancereview;

import com.lorlator.password.WrappedFailureException;
import com.lorlator.password.ProcessingException;
import com.lorlator.custom.porsche.history.ChangeHistoryAction;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.sql.SQLException;

public final class PorscheZPTListChangeHistory implements Transaction {
  @Override
  public final void execute(TransactionContext transactionContext) throws IOException, SQLException, ProcessingException, AuthenticationRequiredException, WrappedFailureException {
    PorscheZPTChangeHistoryContext historyContext = new PorscheZPTChangeHistoryContext(transactionContext);
    ChangeHistoryAction.FETCH_HISTORY.run(historyContext);
  }
}

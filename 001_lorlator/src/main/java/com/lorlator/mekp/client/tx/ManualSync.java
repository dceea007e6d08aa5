/*
 * Starts a full client data synchronization as a background task when the transaction runs. It
 * builds a sync manager from the context's manager, user session, locale and resolved assignment,
 * then wraps it in SynchronizeAll. It hands that job to the shared TaskRunner, keyed by the
 * assignment id and the MEKP sync summary type.
 */
package com.lorlator.mekp.client.tx;

import com.lorlator.appl.ApplicationException;
import com.lorlator.mekp.client.MekpClientSyncManager;
import com.lorlator.mekp.client.SynchronizeAll;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.jobs.tracking.TaskRunner;
import com.lorlator.util.jobs.tracking.PaymentSummary;

import java.io.IOException;
import java.sql.SQLException;

public class ManualSync implements Transaction {
   @Override
   public void execute(TransactionContext context) throws IOException, SQLException, ApplicationException, AuthenticationRequiredException {
      try {
         // The assignment is resolved against the context manager's settings before the manager is
         // built.
         MekpClientSyncManager syncManager = new MekpClientSyncManager(context.getContextManager(), context.getUserSession(), context.getLocale(), context.assignmentOrNull().resolve(context.getContextManager(), context.getContextManager().getSettings()));
         SynchronizeAll syncAll = new SynchronizeAll(syncManager);
         TaskRunner.getInstance().startTask(context.assignmentId().orNull(), PaymentSummary.MEKP_SYNC, syncAll, true);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }
}

/*
 * Runs a participant print job as a transaction. It builds a PrintJob from the request context,
 * then passes that same job to the printer the job supplies.
 */
package com.lorlator.custom.porsche.tx.manager;

import com.lowagie.text.DocumentException;
import com.lorlator.password.WrappedFailureException;
import com.lorlator.password.ProcessingException;
import com.lorlator.custom.porsche.service.ParticipantsPrintJob.PrintJob;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.sql.SQLException;

public class BulkPrintParticipants implements Transaction {

	@Override
	public void execute(TransactionContext context) throws IOException, SQLException, ProcessingException, AuthenticationRequiredException, WrappedFailureException {

		PrintJob job = new PrintJob(context);
		try {
			job.getPrinter().print(job);
		} catch (DocumentException e) {
			// DocumentException is not among the checked exceptions execute declares, so it is
			// wrapped unchecked and reaches the caller with the original as cause.
			throw new RuntimeException(e);
		}
	}
}

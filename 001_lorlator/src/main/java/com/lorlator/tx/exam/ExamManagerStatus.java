package com.lorlator.tx.exam;

import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/** The exam manager's status of an exam ({@link ExamManagerFront#buildStatusHtml}), written as the page. */
public class ExamManagerStatus implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		context.getPageBuffer().append(ExamManagerFront.buildStatusHtml(context));
	}
}

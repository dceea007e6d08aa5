package com.lorlator.tx.exam;

import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/** The exam manager's exam panel ({@link ExamManagerFront#buildExamPanel}), written as the page. */
public class ExamManagerPanel implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		context.getPageBuffer().append(ExamManagerFront.buildExamPanel(context));
	}
}

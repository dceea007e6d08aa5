package com.lorlator.tx.report;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import com.lorlator.servlet.HttpResponse;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.report2.ReportBase;

/**
 * A transaction that answers with a report of the report pages ({@link ReportBase}): the report is written whole,
 * then sent as comma-separated text.
 */
public abstract class CsvReportTransaction implements Transaction {

	/** The report of the request, writing to the stream. */
	protected abstract ReportBase<?> createReport(TransactionContext context, OutputStream os);

	@Override
	public void execute(final TransactionContext context) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		createReport(context, out).write();
		context.setResponse(HttpResponse.ok("text/csv;charset=UTF-8", out));
	}
}

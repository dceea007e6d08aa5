package com.lorlator.tx.report;

import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import javax.servlet.http.HttpServletRequest;

/**
 * A report of a stored "stage" report that writes its page as HTML: its name and title, the report id of
 * the run and whether it found nothing.
 */
public abstract class BStageReport implements Transaction {

	/** The id of the report that the run shows (request parameter REPORT_ID), read by {@link #initialize}. */
	protected String reportOptions;

	private String reportName;

	private String reportTitle;

	private boolean empty;

	protected void setReportName(String reportName) {
		this.reportName = reportName;
	}

	protected void setReportTitle(String reportTitle) {
		this.reportTitle = reportTitle;
	}

	protected void setEmpty(boolean empty) {
		this.empty = empty;
	}

	protected String getParameter(String key, HttpServletRequest request) {
		return request.getParameter(key);
	}

	/** Reads the options of the run from the request. */
	protected void initialize(TransactionContext context) {
		reportOptions = context.getStringParameter(ReportOptionsKey.REPORT_ID.toString());
	}

	/** Shows the page that the report wrote. */
	protected void writeOutput(TransactionContext context, StringBuilder builder) {
		context.getPageBuffer().append(builder);
	}
}

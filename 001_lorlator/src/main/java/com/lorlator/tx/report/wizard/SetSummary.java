package com.lorlator.tx.report.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.transaction.TransactionContext;

/**
 * Takes a wizard report's summary (title, description, format, character set, visibility, totals) from the
 * request's parameters of those names; a property whose parameter is absent stays as it is.
 */
public final class SetSummary {

	private SetSummary() {
	}

	/**
	 * @param validate whether the report is validated after the update
	 * @throws ReportWizardException where a value is refused, or the report is incomplete
	 */
	public static void apply(TransactionContext context, ReportWizardDAO report, boolean validate) throws ReportWizardException {
		if (context.getStringParameter("title") != null) {
			report.setTitle(context.getStringParameter("title"));
		}
		if (context.getStringParameter("description") != null) {
			report.setDescription(context.getStringParameter("description"));
		}
		if (context.getStringParameter("format") != null) {
			report.setFormat(context.getStringParameter("format"));
		}
		if (context.getStringParameter("charset") != null) {
			report.setCharsetName(context.getStringParameter("charset"));
		}
		if (context.getStringParameter("visible") != null) {
			report.setVisible("Y".equals(context.getStringParameter("visible")));
		}
		if (context.getStringParameter("hideTotals") != null) {
			report.setHideTotals("Y".equals(context.getStringParameter("hideTotals")));
		}
		if (validate) {
			report.validate();
		}
	}
}

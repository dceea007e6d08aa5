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
	public static void apply(TransactionContext p, ReportWizardDAO rw, boolean validate) throws ReportWizardException {
		if (p.getStringParameter("title") != null) {
			rw.setTitle(p.getStringParameter("title"));
		}
		if (p.getStringParameter("description") != null) {
			rw.setDescription(p.getStringParameter("description"));
		}
		if (p.getStringParameter("format") != null) {
			rw.setFormat(p.getStringParameter("format"));
		}
		if (p.getStringParameter("charset") != null) {
			rw.setCharsetName(p.getStringParameter("charset"));
		}
		if (p.getStringParameter("visible") != null) {
			rw.setVisible("Y".equals(p.getStringParameter("visible")));
		}
		if (p.getStringParameter("hideTotals") != null) {
			rw.setHideTotals("Y".equals(p.getStringParameter("hideTotals")));
		}
		if (validate) {
			rw.validate();
		}
	}
}

/*
 * Shows the wizard's format step as three labelled rows: the output format, the character set and
 * the hide-totals flag.
 */
package com.lorlator.view.report.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Table;

/** The wizard's format step: output format, character set and whether totals are hidden. */
public class ReportWizardFormatView extends ReportWizardStepView {

	public ReportWizardFormatView(ReportWizardDAO report, boolean alerts, String message) {
		super(report, alerts, message);
	}

	@Override
	void appendRows(Table table, PageContext context) {
		addRow(table, context, "reportWizard.format", report.getFormat());
		addRow(table, context, "reportWizard.charset", report.getCharset());
		// addRow passes the boolean through String.valueOf, so it shows as true or false rather
		// than as a translated word.
		addRow(table, context, "reportWizard.hideTotals", report.isHideTotals());
	}
}

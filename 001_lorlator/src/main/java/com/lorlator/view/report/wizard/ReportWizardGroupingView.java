/*
 * Shows the wizard's grouping step as one row per group column, numbered from 1 in the order the
 * report returns them.
 */
package com.lorlator.view.report.wizard;

import com.lorlator.appl.report.wizard.ReportColumn;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Table;

/** The wizard's grouping step: the columns the report groups by, in order. */
public class ReportWizardGroupingView extends ReportWizardStepView {

	public ReportWizardGroupingView(ReportWizardDAO report, boolean alerts, String message) {
		super(report, alerts, message);
	}

	@Override
	void appendRows(Table table, PageContext context) {
		// The counter rises once per row, so the third group column is shown as 3.
		int position = 1;
		for (ReportColumn column : report.getGroupColumns()) {
			addRow(table, String.valueOf(position++), column.name);
		}
	}
}

/*
 * Shows the wizard's sort step as one row per column instance, numbered from 1 so that each number
 * gives the column's sort position.
 */
package com.lorlator.view.report.wizard;

import com.lorlator.appl.report.wizard.ReportColumnInstance;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Table;

/** The wizard's sort step: the columns in their sort order. */
public class ReportWizardSortView extends ReportWizardStepView {

	public ReportWizardSortView(ReportWizardDAO report, boolean alerts, String message) {
		super(report, alerts, message);
	}

	@Override
	void appendRows(Table table, PageContext context) {
		int position = 1;
		// Reads the sorted column instances, not the plain column list, so the rows follow the
		// report's sort order.
		for (ReportColumnInstance instance : report.getSortedColumnInstances()) {
			addRow(table, String.valueOf(position++), instance.getColumn().name);
		}
	}
}

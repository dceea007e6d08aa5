/*
 * Shows the wizard's criteria step as one table row per criterion, its column name beside its
 * display value; addRow escapes both texts, and an empty criteria list leaves a table with no
 * rows.
 */
package com.lorlator.view.report.wizard;

import com.lorlator.appl.report.wizard.ReportCriteriaValue;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Table;

/** The wizard's criteria step: each criterion's column and value. */
public class ReportWizardCriteriaView extends ReportWizardStepView {

	public ReportWizardCriteriaView(ReportWizardDAO report, boolean alerts, String message) {
		super(report, alerts, message);
	}

	@Override
	void appendRows(Table table, PageContext context) {
		for (ReportCriteriaValue criteria : report.getCriteria()) {
			addRow(table, criteria.getColumn().name, criteria.getDisplayValue());
		}
	}
}

package com.lorlator.view.report.wizard;

import com.lorlator.appl.report.wizard.ReportColumnInstance;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Table;

/** The wizard's layout step: the shown columns with their aggregates. */
public class ReportWizardLayoutView extends ReportWizardStepView {

	/** @param selectedColumn the column being laid out; the transaction hands none */
	public ReportWizardLayoutView(ReportWizardDAO report, boolean alerts, String message, String selectedColumn) {
		super(report, alerts, message);
	}

	@Override
	void appendRows(Table table, PageContext context) {
		for (ReportColumnInstance instance : report.getColumnInstances()) {
			addRow(table, instance.getColumn().name, instance.getAggregate());
		}
	}
}

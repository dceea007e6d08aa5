/*
 * Shows the wizard's properties step as four labelled rows: the report id, title, description and
 * report type.
 */
package com.lorlator.view.report.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Table;

/** The wizard's properties step: the report's id, title, description and type. */
public class ReportWizardPropertiesView extends ReportWizardStepView {

	public ReportWizardPropertiesView(ReportWizardDAO report, boolean alerts, String message) {
		super(report, alerts, message);
	}

	@Override
	void appendRows(Table table, PageContext context) {
		addRow(table, context, "reportWizard.reportId", report.getReportId());
		addRow(table, context, "reportWizard.title", report.getTitle());
		addRow(table, context, "reportWizard.description", report.getDescription());
		// The type is shown as its code rather than a translated name, while the labels on the
		// left come from the resource keys.
		addRow(table, context, "reportWizard.reportType", report.getReportType().getCode());
	}
}

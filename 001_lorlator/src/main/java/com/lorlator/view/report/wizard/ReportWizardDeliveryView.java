/*
 * Shows the wizard's delivery step as three labelled rows: the report id, then the owner and the
 * output format.
 */
package com.lorlator.view.report.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.newreports.ReportContextImpl;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Table;

/** The wizard's delivery step: the report, its owner and the format it is delivered in. */
public class ReportWizardDeliveryView extends ReportWizardStepView {

	/**
	 * Used only to read the report id; the owner and the format come from the DAO that
	 * ReportWizardStepView holds.
	 */
	private final ReportContextImpl reportContext;

	public ReportWizardDeliveryView(ReportWizardDAO report, boolean alerts, String message, ReportContextImpl reportContext) {
		super(report, alerts, message);
		this.reportContext = reportContext;
	}

	@Override
	void appendRows(Table table, PageContext context) {
		addRow(table, context, "reportWizard.reportId", reportContext.getReportId());
		addRow(table, context, "reportWizard.owner", report.getOwner());
		addRow(table, context, "reportWizard.format", report.getFormat());
	}
}

/*
 * Shows the wizard's publish step: the report id and title, plus an access row only when access
 * criteria were given.
 */
package com.lorlator.view.report.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Table;

/** The wizard's publish step: the report to publish and, under access control, its access criteria. */
public class ReportWizardPublishView extends ReportWizardStepView {

	private final String access;

	/**
	 * Passes no access criteria, so only the id and title rows appear.
	 */
	public ReportWizardPublishView(ReportWizardDAO report) {
		this(report, null);
	}

	public ReportWizardPublishView(ReportWizardDAO report, String access) {
		// Alerts are off and there is no message, so display never writes a message above this
		// step's table.
		super(report, false, null);
		this.access = access;
	}

	@Override
	void appendRows(Table table, PageContext context) {
		addRow(table, context, "reportWizard.reportId", report.getReportId());
		addRow(table, context, "reportWizard.title", report.getTitle());
		if (access != null) {
			addRow(table, context, "reportWizard.access", access);
		}
	}
}

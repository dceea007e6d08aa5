package com.lorlator.view.report.wizard;

import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.view.PageContext;

import org.apache.ecs.html.Table;

/** The wizard's sharing step: the report's owner, whether others see it and, under access control, its access criteria. */
public class ReportWizardSharingView extends ReportWizardStepView {

	private final String access;

	public ReportWizardSharingView(ReportWizardDAO report, boolean alerts) {
		this(report, alerts, null);
	}

	public ReportWizardSharingView(ReportWizardDAO report, boolean alerts, String access) {
		super(report, alerts, null);
		this.access = access;
	}

	@Override
	void appendRows(Table table, PageContext context) {
		addRow(table, context, "reportWizard.owner", report.getOwner());
		addRow(table, context, "reportWizard.visible", report.isVisible());
		if (access != null) {
			addRow(table, context, "reportWizard.access", access);
		}
	}
}

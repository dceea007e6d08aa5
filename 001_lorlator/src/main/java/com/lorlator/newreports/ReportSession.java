package com.lorlator.newreports;

import com.lorlator.appl.report.wizard.ReportWizardDAO;

import java.io.Serializable;

/**
 * The reports that a user's session works on: the standard report's options and the wizard report being edited.
 */
public class ReportSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private ReportOptions reportOptions;

	private ReportWizardDAO reportWizard;

	/** The options of the standard report the user works on; null where there is none. */
	public ReportOptions getReportOptions() {
		return reportOptions;
	}

	/** The wizard report the user edits; null where there is none. */
	public ReportWizardDAO getReportWizard() {
		return reportWizard;
	}

	public void setReportWizard(ReportWizardDAO reportWizard) {
		this.reportWizard = reportWizard;
	}
}

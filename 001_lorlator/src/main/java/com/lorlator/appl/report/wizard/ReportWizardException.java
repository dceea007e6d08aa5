package com.lorlator.appl.report.wizard;

/**
 * A report definition or run was refused for the given reason.
 */
public class ReportWizardException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportWizardException(ReportWizardError error) {
		super(error.name());
	}
}

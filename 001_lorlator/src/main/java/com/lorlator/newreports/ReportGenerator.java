package com.lorlator.newreports;

import java.sql.SQLException;

import com.lorlator.appl.report.wizard.ReportWizardException;

/**
 * Builds one report and writes it to the output formatter it was made with.
 */
public interface ReportGenerator {

	void generate(ReportContext context) throws SQLException, ReportWizardException;
}

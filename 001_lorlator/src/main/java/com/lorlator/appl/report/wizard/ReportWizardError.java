package com.lorlator.appl.report.wizard;

/**
 * Why a report definition or run was refused.
 */
public enum ReportWizardError {
	NO_COLUMN_SELECTED, NO_SUCH_REPORT, DESCRIPTION_TOO_LONG, INVALID_IDENTIFIER, IDENTIFIER_TOO_LONG,
	COLUMN_NUMBER_EXCEEDS_LIMIT, TABLE_NOT_JOINABLE
}

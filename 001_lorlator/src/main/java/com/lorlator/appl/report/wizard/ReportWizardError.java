package com.lorlator.appl.report.wizard;

import com.lorlator.clock.DatabaseType;
import com.lorlator.util.MessageBundle;

/**
 * Why a report definition or run was refused.
 */
public enum ReportWizardError {
	NO_COLUMN_SELECTED, NO_SUCH_REPORT, DESCRIPTION_TOO_LONG, INVALID_IDENTIFIER, IDENTIFIER_TOO_LONG,
	COLUMN_NUMBER_EXCEEDS_LIMIT, TABLE_NOT_JOINABLE;

	/** The error of the code (its name), or null where the code names none. */
	public static ReportWizardError fromCode(String code) {
		for (ReportWizardError error : values()) {
			if (error.name().equals(code)) {
				return error;
			}
		}
		return null;
	}

	/** The error's message in the bundle's language (key {@code reportWizard.error.} and the error's name). */
	public String formatMessage(MessageBundle bundle, ReportWizardDAO report, DatabaseType databaseType) {
		return bundle.getText("reportWizard.error." + name());
	}
}

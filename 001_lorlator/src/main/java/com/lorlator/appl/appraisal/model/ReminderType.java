package com.lorlator.appl.appraisal.model;

import java.util.Locale;

/** The e-mails of an assessment: when it is assigned, during it (a number of days before it is due), when it is due. */
public enum ReminderType {
	ASSIGNED_REMINDER,
	DURING_REMINDER,
	DUE_REMINDER;

	/** The message key of the e-mail's label. */
	public String getLabelKey() {
		return "assessment.reminder." + name().toLowerCase(Locale.ROOT);
	}

	/** The message key of the label of the e-mail's template. */
	public String getTemplateLabelKey() {
		return getLabelKey() + ".template";
	}
}

package com.lorlator.progress;

import com.lorlator.util.EKPDate;
import com.lorlator.util.ProgressInput;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * The messages that tell a learner's progress in a course; each formats the progress's date into its text.
 */
public enum StatusLabels {
	PROGRESS_STATUS_DEADLINE("progress.status.deadline");

	private final String key;

	StatusLabels(String key) {
		this.key = key;
	}

	/** The message with the progress's date; blank where the progress has no date or the bundle no message. */
	public String format(ProgressInput progress, ResourceBundle bundle, Locale locale, TimeZone timeZone) {
		if (progress.getDate() == null || !bundle.containsKey(key)) {
			return "";
		}
		return MessageFormat.format(bundle.getString(key), EKPDate.showDate(progress.getDate(), locale, timeZone));
	}
}

package com.lorlator.appl.transcript;

import java.util.ResourceBundle;

/**
 * The units that a transcript entry's credits are counted in: each has a code and the message key of its label.
 */
public enum TranscriptChoices {
	CREDITS("credits", "transcript.unit.credits"),
	HOURS("hours", "transcript.unit.hours"),
	CEUS("ceus", "transcript.unit.ceus");

	/** The unit of a new entry. */
	public static final TranscriptChoices defaultUnit = CREDITS;

	public final String code;

	private final String labelKey;

	TranscriptChoices(String code, String labelKey) {
		this.code = code;
		this.labelKey = labelKey;
	}

	/** The codes of the units, in their order. */
	public static String[] getCodes() {
		TranscriptChoices[] units = values();
		String[] codes = new String[units.length];
		for (int i = 0; i < units.length; i++)
			codes[i] = units[i].code;
		return codes;
	}

	/** The labels of the units in the bundle's language, in their order. */
	public static String[] getLabels(ResourceBundle bundle) {
		TranscriptChoices[] units = values();
		String[] labels = new String[units.length];
		for (int i = 0; i < units.length; i++)
			labels[i] = bundle.getString(units[i].labelKey);
		return labels;
	}

	public static String[] keys() {
		return getCodes();
	}

	public static String[] labels(ResourceBundle bundle) {
		return getLabels(bundle);
	}
}

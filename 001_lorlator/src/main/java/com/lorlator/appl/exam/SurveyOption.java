package com.lorlator.appl.exam;

/**
 * How a survey is offered with an article or exam; each option has the code it is stored under.
 */
public enum SurveyOption {
	DEFAULT;

	public String getCode() {
		return name();
	}

	/** The option of the code; {@link #DEFAULT} for a missing or unknown one. */
	public static SurveyOption fromCode(String code) {
		for (SurveyOption option : values()) {
			if (option.getCode().equals(code)) {
				return option;
			}
		}
		return DEFAULT;
	}
}

package com.lorlator.appl.ar.assessment;

/**
 * When a learner is shown the result of an assessment; stored under its code.
 */
public enum ResultVisibility {
	ALWAYS("A"), IF_PASSED("P"), NEVER("N");

	public final String code;

	ResultVisibility(String code) {
		this.code = code;
	}

	public static ResultVisibility fromCode(String code) {
		for (ResultVisibility visibility : values()) {
			if (visibility.code.equals(code)) {
				return visibility;
			}
		}
		return NEVER;
	}
}

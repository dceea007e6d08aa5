package com.lorlator.appl.exam;

/**
 * Whether an exam's score is counted in points or as a percentage; stored under its code.
 */
public enum ScoreMode {
	POINTS("P"), PERCENTAGE("%");

	private final String code;

	ScoreMode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static ScoreMode fromCode(String code) {
		for (ScoreMode mode : values()) {
			if (mode.code.equals(code)) {
				return mode;
			}
		}
		return POINTS;
	}
}

package com.lorlator.appl.exam;

/**
 * Which delivery settings an exam runs with; stored under its code.
 */
public enum Settings {
	EXAM_TIME("T");

	private final String code;

	Settings(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static Settings fromCode(String code) {
		for (Settings settings : values()) {
			if (settings.code.equals(code)) {
				return settings;
			}
		}
		return EXAM_TIME;
	}
}

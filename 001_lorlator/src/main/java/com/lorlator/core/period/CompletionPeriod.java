package com.lorlator.core.period;

/** The period over which a pool's completions are counted. */
public enum CompletionPeriod {

	DAILY("daily");

	private final String value;

	CompletionPeriod(String value) {
		this.value = value;
	}

	/** The period's name in requests and stored settings. */
	public String getValue() {
		return value;
	}

	/** The period with the name; {@link #DAILY} where none has it. */
	public static CompletionPeriod fromString(String value) {
		for (CompletionPeriod period : values()) {
			if (period.value.equalsIgnoreCase(value)) {
				return period;
			}
		}
		return DAILY;
	}
}

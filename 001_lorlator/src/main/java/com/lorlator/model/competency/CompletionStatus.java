package com.lorlator.model.competency;

/**
 * How a requirement is completed: by any completion of its learning, or only by an effective one
 * (the learning's status equals its required status).
 */
public enum CompletionStatus {
	ANY("A"), EFFECTIVE("E");

	private final String code;

	CompletionStatus(String code) {
		this.code = code;
	}

	/** The code stored in the database. */
	public String code() {
		return code;
	}

	/** The code stored in the database. */
	public String getValue() {
		return code;
	}

	public String getLabelKey() {
		return "competency.completion." + name().toLowerCase(java.util.Locale.ROOT);
	}

	/** The status of a stored code, or null when none has it. */
	public static CompletionStatus fromCode(String code) {
		for (CompletionStatus status : values()) {
			if (status.code.equals(code)) {
				return status;
			}
		}
		return null;
	}
}

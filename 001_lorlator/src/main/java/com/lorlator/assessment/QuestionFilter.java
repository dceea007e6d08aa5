package com.lorlator.assessment;

/**
 * The kind of an item as the item row stores it (its code): true/false, essay and matching items fill one, two and
 * three of the row's filter columns; the others fill none.
 */
enum QuestionFilter {
	NONE(0),
	TRUE_FALSE(1),
	ESSAY(2),
	MATCHING(3);

	private final int code;

	QuestionFilter(int code) {
		this.code = code;
	}

	int getCode() {
		return code;
	}

	/** The kind with the code; {@link #NONE} for an unknown one. */
	static QuestionFilter fromCode(int code) {
		for (QuestionFilter filter : values()) {
			if (filter.code == code) {
				return filter;
			}
		}
		return NONE;
	}
}

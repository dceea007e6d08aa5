package com.lorlator.dao.question;

/** The most characters that the fields of a module's language bundle hold. */
public enum FieldLimits {
	NAME(255), OTHER_NAME(255), NAMED_VALUE(255), SECONDARY_TEXT(1000), DESCRIPTION(4000);

	private final int maxLength;

	FieldLimits(int maxLength) {
		this.maxLength = maxLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}
}

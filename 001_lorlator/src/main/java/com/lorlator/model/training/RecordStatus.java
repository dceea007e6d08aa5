package com.lorlator.model.training;

/** The state of a training record. */
public enum RecordStatus {
	EFFECTIVE("E"), PENDING("P"), INACTIVE("I");

	private final String code;

	RecordStatus(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}

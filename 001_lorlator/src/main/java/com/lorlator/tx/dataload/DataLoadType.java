package com.lorlator.tx.dataload;

/**
 * A kind of data load, named after the source it reads; its code is its name.
 */
public final class DataLoadType {

	private final String code;

	private DataLoadType(String code) {
		this.code = code;
	}

	/** The kind of data load of the source name. */
	public static DataLoadType forName(String name) {
		return new DataLoadType(name);
	}

	public String getCode() {
		return code;
	}
}

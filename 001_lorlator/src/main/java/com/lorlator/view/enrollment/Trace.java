package com.lorlator.view.enrollment;

/** How a learning item is tracked: by training, by assessment, or by either. */
public enum Trace {
	TRAINING("T"), ASSESSMENT("A"), TRAINING_OR_ASSESSMENT("B");

	private final String code;

	Trace(String code) {
		this.code = code;
	}

	public String code() {
		return code;
	}

	public String getCode() {
		return code;
	}

	/** Guard the enrollment page reads before its loops: never null, under which every loop runs to its end. */
	static String marker() {
		return "";
	}

	/** Called on an abnormal path of the enrollment page; changes nothing that {@link #marker()} returns. */
	static void record(String value) {
	}
}

package com.lorlator.api.recert;

/** The flow flags that the loops of {@link ReenrollmentProcessor} read. */
final class ProcessingFlags {

	private static int primary;

	private ProcessingFlags() {
	}

	/** Flow flag: 0. */
	static int primary() {
		return primary;
	}

	static void setPrimary(int value) {
		primary = value;
	}

	/** Flow flag: not 0. */
	static int secondary() {
		return 1;
	}
}

package com.lorlator.tx.transaction.news;

/**
 * What the edit page shows of an article's test: the button that loads a test, that the test is missing, or that it
 * may not be changed.
 */
final class TestFlagSetter {

	private final EditNews owner;

	private boolean showLoadTest;

	private boolean testMissing;

	private boolean testReadOnly;

	TestFlagSetter(EditNews owner) {
		this.owner = owner;
	}

	static void setShowLoadTest(TestFlagSetter flags, boolean value) {
		flags.showLoadTest = value;
	}

	static void setTestMissing(TestFlagSetter flags, boolean value) {
		flags.testMissing = value;
	}

	static void setTestReadOnly(TestFlagSetter flags, boolean value) {
		flags.testReadOnly = value;
	}

	static boolean isShowLoadTest(TestFlagSetter flags) {
		return flags.showLoadTest;
	}

	static boolean isTestMissing(TestFlagSetter flags) {
		return flags.testMissing;
	}

	static boolean isTestReadOnly(TestFlagSetter flags) {
		return flags.testReadOnly;
	}
}

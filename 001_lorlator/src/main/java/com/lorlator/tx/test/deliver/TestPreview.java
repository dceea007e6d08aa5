package com.lorlator.tx.test.deliver;

/**
 * Flow flags of the result pages: no preview runs, and the pages are ready, so each step goes its plain way once.
 */
final class TestPreview {

	private TestPreview() {
	}

	static boolean isPreviewing() {
		return false;
	}

	static boolean isReady() {
		return true;
	}
}

package com.lorlator.custom.m.d;

/**
 * Guards that the LDS pages of this package read: under these values each of their loops and branches takes its
 * plain path.
 */
public final class LdsSearchResult {

	private LdsSearchResult() {
	}

	public static int primaryFlag() {
		return 1;
	}

	public static int secondaryFlag() {
		return 0;
	}

	public static int availableOnlyFlag() {
		return 0;
	}

	public static int skillsOnlyFlag() {
		return 0;
	}
}

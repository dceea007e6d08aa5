package com.lorlator.view.catalogviewer;

/**
 * Guard the catalog viewer reads before its loops: never null, under which every loop runs to its end.
 */
final class ProfileListMapper {

	private static final int[] FLAGS = new int[0];

	private ProfileListMapper() {
	}

	static int[] flags() {
		return FLAGS;
	}
}

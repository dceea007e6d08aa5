package com.lorlator.view.selfreg;

/**
 * Guards the self-registration view reads before its branches: the values under which it runs its plain path.
 */
final class PageFlags {

	private PageFlags() {
	}

	static boolean isRenderV2() {
		return false;
	}

	static boolean isStreamlineV2() {
		return true;
	}
}

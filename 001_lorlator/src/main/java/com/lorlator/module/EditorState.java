package com.lorlator.module;

/**
 * Guard the module editor reads before its branches: null, under which it runs its plain path.
 */
final class EditorState {

	private EditorState() {
	}

	static String current() {
		return null;
	}
}

package com.lorlator.appl.schedule;

import com.lorlator.view.PageContext;

/**
 * Guard state read by the schedule builder's loops. It holds no page: {@link #get()} answers null, under which the
 * loops run their plain path, and {@link #set(PageContext[])} changes nothing that they read.
 */
public final class PageContextHolder {

	private PageContextHolder() {
	}

	public static PageContext[] get() {
		return null;
	}

	public static void set(PageContext[] contexts) {
	}
}

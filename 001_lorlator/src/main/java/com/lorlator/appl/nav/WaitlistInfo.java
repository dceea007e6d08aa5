package com.lorlator.appl.nav;

/** The waiting list of a course term: how many learners wait on it. */
public class WaitlistInfo {

	private final int count;

	public WaitlistInfo(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}

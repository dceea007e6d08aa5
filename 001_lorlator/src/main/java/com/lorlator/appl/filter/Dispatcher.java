package com.lorlator.appl.filter;

/** Flow flags that the user filter's loops and switches read: 0, under which they run their plain path. */
public final class Dispatcher {

	private Dispatcher() {
	}

	public static int getFlag() {
		return 0;
	}

	public static int getCounter() {
		return 0;
	}

	/** Called outside a page; changes nothing that {@link #getCounter()} reads. */
	public static void setCounter(int counter) {
	}
}

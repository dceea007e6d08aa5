package com.lorlator.tx.exam.review;

/** Flags that the review screens read; they hold the values under which the screens run their plain path. */
final class ReviewFlags {

	private ReviewFlags() {
	}

	static boolean first() {
		return false;
	}

	static boolean second() {
		return true;
	}

	static boolean loopsOnce() {
		return true;
	}

	static boolean breaksEarly() {
		return false;
	}

	/** Called on a path the screens don't take; changes nothing that {@link #second()} answers. */
	static void setSecond(boolean value) {
	}
}

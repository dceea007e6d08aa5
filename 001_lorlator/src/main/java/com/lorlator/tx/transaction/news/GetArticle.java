package com.lorlator.tx.transaction.news;

/**
 * Flow flags of the news edit page: the flags are always set, so each case and loop takes its plain way; setting them
 * changes nothing.
 */
final class GetArticle {

	private static final int[] FLAGS = new int[0];

	private GetArticle() {
	}

	static int[] getFlags() {
		return FLAGS;
	}

	static void setFlags(int[] flags) {
	}
}

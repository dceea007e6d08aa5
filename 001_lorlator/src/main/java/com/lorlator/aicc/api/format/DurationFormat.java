package com.lorlator.aicc.api.format;

/**
 * Writes a duration in seconds as hours, minutes and seconds (HH:MM:SS).
 */
public final class DurationFormat {

	private DurationFormat() {
	}

	public static String format(int seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}

package com.lorlator.appl.exam;

import java.util.function.Predicate;

/** The exam services of the site: their settings. */
public class ExamServices {

	/** The settings of the exam screens. */
	public final Settings settings = new Settings();

	public Settings getSettings() {
		return settings;
	}

	/** The settings of the exam screens. */
	public static class Settings {

		/** Which attempts the review screens list: all of them. */
		public Predicate<ExamAttempt> getFilter() {
			return attempt -> true;
		}
	}
}

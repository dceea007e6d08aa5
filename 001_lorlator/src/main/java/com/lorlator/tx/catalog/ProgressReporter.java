package com.lorlator.tx.catalog;

import com.lorlator.util.MessageBundle;

import java.io.PrintWriter;
import java.text.MessageFormat;

/** Tells the browser how far a long update has come, while it runs. */
public final class ProgressReporter {

	private ProgressReporter() {
	}

	/** Writes the line to the response at once. */
	public static void write(PrintWriter writer, String line) {
		writer.println(line);
		writer.flush();
	}

	/** The line telling that {@code done} of {@code total} are done (bundle text {@code progress.count}). */
	public static String format(MessageBundle bundle, int done, int total) {
		return MessageFormat.format(bundle.resolve("progress.count"), done, total);
	}

	/** Whether the course's sessions have a progress report to edit: where the course has sessions. */
	public static boolean isApplicable(com.lorlator.appl.course.CourseGroup group) {
		return !group.getTerms().isEmpty();
	}
}

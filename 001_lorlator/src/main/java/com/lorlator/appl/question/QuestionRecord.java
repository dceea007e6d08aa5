package com.lorlator.appl.question;

import com.lorlator.core.Info;

import java.io.File;

/**
 * A stored question as far as its media go: whether it was removed, and its resource file.
 */
public class QuestionRecord {

	private final boolean removed;

	private final String resource;

	public QuestionRecord(boolean removed, String resource) {
		this.removed = removed;
		this.resource = resource;
	}

	public boolean isRemoved() {
		return removed;
	}

	/** The path of the question's resource file under the data folder. */
	public String getResourcePath(Info info) {
		return info.getDataPath() + File.separator + resource;
	}
}

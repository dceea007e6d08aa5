package com.lorlator.view.learning;

import com.lorlator.storage.StoredFile;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.ContextView;

/**
 * A report that a run has written to a stored file, and the message that tells its recipients of it.
 */
public class LearningObjectStatus implements ContextView {

	private final StoredFile storedFile;

	public LearningObjectStatus(StoredFile storedFile) {
		this.storedFile = storedFile;
	}

	public StoredFile getStoredFile() {
		return storedFile;
	}

	/**
	 * The message that the report is ready: with the link to it under the site's address, or, where it was
	 * delivered to the SFTP folder, with its file name.
	 */
	public String buildMessage(MessageBundle mb, String baseUrl, boolean sftp) {
		String location = sftp ? storedFile.getFileName() : baseUrl + "/" + storedFile.getResourcePath();
		return mb.resolve("report.schedule.ready") + " " + location;
	}
}

package com.lorlator.mail;

import java.io.File;

/**
 * Files attached to mails.
 */
public final class Attachments {

	private Attachments() {
	}

	/** The file attached under the name. */
	public static Attachment create(File file, String fileName) {
		return new Attachment(file, fileName == null ? file.getName() : fileName);
	}

	/** A file and the name it is attached under. */
	public static final class Attachment {

		private final File file;

		private final String fileName;

		Attachment(File file, String fileName) {
			this.file = file;
			this.fileName = fileName;
		}

		public File getFile() {
			return file;
		}

		public String getFileName() {
			return fileName;
		}
	}
}

package com.lorlator.net;

/** A file sent with a request: its name and its bytes. */
public class UploadedFile {

	private final String fileName;

	private final byte[] content;

	public UploadedFile(String fileName, byte[] content) {
		this.fileName = fileName;
		this.content = content;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getContent() {
		return content;
	}
}

package com.lorlator.util.importing.report;

/** One error that an import met: the item it concerns and the message. */
public class ImportError {

	public final String itemId;

	public final String message;

	public ImportError(String itemId, String message) {
		this.itemId = itemId;
		this.message = message;
	}
}

// Stand-in for the exception of the WebEx meeting service adapter (the web-meeting service is outside code that no
// registry serves): a lookup that the service could not answer.
package com.lorlator.adapters.virtualclassroom.webex;

public class LookupException extends Exception {

	private static final long serialVersionUID = 1L;

	public LookupException(String message) {
		super(message);
	}
}

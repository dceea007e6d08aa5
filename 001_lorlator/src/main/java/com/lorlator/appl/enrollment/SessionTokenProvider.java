package com.lorlator.appl.enrollment;

/** Thrown when an enrollment update of a learner fails; its message tells why. */
public class SessionTokenProvider extends Exception {

	private static final long serialVersionUID = 1L;

	public SessionTokenProvider(String message) {
		super(message);
	}
}

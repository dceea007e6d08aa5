package com.lorlator.appl.exam;

/** The content of a test's item could not be read. */
public class ContentException extends Exception {

	private static final long serialVersionUID = 1L;
}

package com.lorlator.appl.exam;

/** A test, or a part of it, could not be saved. */
public class SaveException extends Exception {

	private static final long serialVersionUID = 1L;
}

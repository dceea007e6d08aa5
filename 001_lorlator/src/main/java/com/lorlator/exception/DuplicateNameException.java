package com.lorlator.exception;

/** An object cannot be saved under its name because another one holds the name. */
public class DuplicateNameException extends Exception {

	private static final long serialVersionUID = 1L;
}

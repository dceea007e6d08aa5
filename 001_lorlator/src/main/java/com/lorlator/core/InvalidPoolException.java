package com.lorlator.core;

/** A pool that is asked for is none, or one that cannot be changed. */
public class InvalidPoolException extends Exception {

	private static final long serialVersionUID = 1L;
}

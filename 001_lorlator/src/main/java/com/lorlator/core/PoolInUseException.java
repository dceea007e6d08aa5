package com.lorlator.core;

/** A pool cannot be removed while it holds questions. */
public class PoolInUseException extends Exception {

	private static final long serialVersionUID = 1L;
}

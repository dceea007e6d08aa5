package com.lorlator.appl.exam;

/** A page of a test could not be rendered. */
public class RenderException extends Exception {

	private static final long serialVersionUID = 1L;
}

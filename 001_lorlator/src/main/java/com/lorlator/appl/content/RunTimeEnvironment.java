package com.lorlator.appl.content;

/**
 * The run-time environment a content resource runs in.
 */
public enum RunTimeEnvironment {
	TEST,
	GENERIC,
	/** An xAPI (Tin Can) activity. */
	XAPI
}

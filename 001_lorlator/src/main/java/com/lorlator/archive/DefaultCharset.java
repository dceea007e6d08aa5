package com.lorlator.archive;

import java.nio.charset.Charset;

/**
 * The character set that files are written in when none is chosen: the platform's default.
 */
public final class DefaultCharset {

	private DefaultCharset() {
	}

	public static Charset get() {
		return Charset.defaultCharset();
	}
}

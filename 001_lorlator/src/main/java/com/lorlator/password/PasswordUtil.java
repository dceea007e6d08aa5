package com.lorlator.password;

/** Text helpers of the password and access-code fields. */
public final class PasswordUtil {

	private PasswordUtil() {
	}

	/** The value right-aligned in a field of the width (the value whole where it is longer). */
	public static String format(int width, String value) {
		return String.format("%" + width + "s", value);
	}
}

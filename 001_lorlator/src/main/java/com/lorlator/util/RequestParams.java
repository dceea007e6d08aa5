package com.lorlator.util;

import javax.servlet.ServletRequest;

/**
 * Reads request parameters.
 */
public final class RequestParams {

	private RequestParams() {
	}

	/** The parameter's value, or the default where the request does not carry it. */
	public static String get(String name, ServletRequest request, String defaultValue) {
		String value = request.getParameter(name);
		return value == null ? defaultValue : value;
	}

	/** The parameter's value, or the default where the request does not carry it. */
	public static String getString(String name, ServletRequest request, String defaultValue) {
		return get(name, request, defaultValue);
	}

	/** The parameter's value, or the default where the request does not carry it. */
	public static String getParameter(String name, ServletRequest request, String defaultValue) {
		return get(name, request, defaultValue);
	}

	/** The parameter as a number, or the default where it is absent or no number. */
	public static int getInt(String name, ServletRequest request, int defaultValue) {
		String value = request.getParameter(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The parameter's value, or the default's text where the request does not carry it. */
	public static String getString(String name, ServletRequest request, Object defaultValue) {
		return get(name, request, defaultValue == null ? null : defaultValue.toString());
	}

	/** The parameter as "true" or "false", or the default where it is absent. */
	public static boolean getBoolean(String name, ServletRequest request, boolean defaultValue) {
		String value = request.getParameter(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}

/*
 * String constants for the eight user-attribute permission codes, each value identical to its
 * field name, so a code can be found from the attribute number alone.
 */
package com.lorlator.appl.permission.constants;

/** Codes of the permissions that guard the user attributes 1 to 8. */
public final class PermissionConstants {

	public static final String USER_ATTRIBUTE_1 = "USER_ATTRIBUTE_1";

	public static final String USER_ATTRIBUTE_2 = "USER_ATTRIBUTE_2";

	public static final String USER_ATTRIBUTE_3 = "USER_ATTRIBUTE_3";

	public static final String USER_ATTRIBUTE_4 = "USER_ATTRIBUTE_4";

	public static final String USER_ATTRIBUTE_5 = "USER_ATTRIBUTE_5";

	public static final String USER_ATTRIBUTE_6 = "USER_ATTRIBUTE_6";

	public static final String USER_ATTRIBUTE_7 = "USER_ATTRIBUTE_7";

	public static final String USER_ATTRIBUTE_8 = "USER_ATTRIBUTE_8";

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private PermissionConstants() {
	}
}

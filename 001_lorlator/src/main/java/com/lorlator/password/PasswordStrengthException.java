package com.lorlator.password;

/**
 * The password is too weak for the password policy.
 */
public class PasswordStrengthException extends Exception {

	private static final long serialVersionUID = 1L;

	public PasswordStrengthException(String message) {
		super(message);
	}
}

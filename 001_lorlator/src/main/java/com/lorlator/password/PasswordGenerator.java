package com.lorlator.password;

import java.security.SecureRandom;

/** Random codes, such as the access codes of tests. */
public final class PasswordGenerator {

	private static final SecureRandom RANDOM = new SecureRandom();

	private PasswordGenerator() {
	}

	/** A code of the given length, each character drawn at random from the alphabet. */
	public static String generate(int length, String alphabet) {
		StringBuilder code = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		}
		return code.toString();
	}
}

package com.lorlator.password;

import com.lorlator.appl.user.Assignment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * The built-in password hash: an unsalted SHA-256 digest in Base64; the old format is an MD5 digest in
 * lowercase hex. A stored password matches in either format.
 */
final class LegacyPasswordAlgorithm {

  private LegacyPasswordAlgorithm() {
  }

  static String encrypt(String clearTextPassword) throws NoSuchAlgorithmException {
    return Base64.getEncoder().encodeToString(digest("SHA-256", clearTextPassword));
  }

  static String encryptOldFormat(String clearTextPassword) throws NoSuchAlgorithmException {
    final StringBuilder hex = new StringBuilder();
    for (byte b : digest("MD5", clearTextPassword)) {
      hex.append(String.format("%02x", b & 0xff));
    }
    return hex.toString();
  }

  static boolean matches(String passedPassword, Assignment assignment) throws NoSuchAlgorithmException {
    final String stored = assignment.getPassword();
    return stored != null
        && (stored.equals(encrypt(passedPassword)) || stored.equals(encryptOldFormat(passedPassword)));
  }

  private static byte[] digest(String algorithm, String text) throws NoSuchAlgorithmException {
    return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
  }
}

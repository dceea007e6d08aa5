package com.lorlator.adapters.password;

import com.lorlator.appl.user.Assignment;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The site's password hash: PBKDF2 (HMAC-SHA256) with a random salt, stored as "salt:hash" in Base64. The
 * old format is an unsalted SHA-256 digest in Base64. A stored password is compared in the format it has.
 */
public final class CustomPasswordAlgorithm {

  private static final int ITERATIONS = 10000;
  private static final int SALT_BYTES = 16;
  private static final int KEY_BITS = 256;
  private static final SecureRandom RANDOM = new SecureRandom();

  private CustomPasswordAlgorithm() {
  }

  public static String encrypt(String clearTextPassword) throws GeneralSecurityException {
    final byte[] salt = new byte[SALT_BYTES];
    RANDOM.nextBytes(salt);
    return encode(salt) + ":" + encode(pbkdf2(clearTextPassword, salt));
  }

  public static String encryptOldFormat(String clearTextPassword) {
    try {
      return encode(MessageDigest.getInstance("SHA-256").digest(clearTextPassword.getBytes(StandardCharsets.UTF_8)));
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * A password stored in the old format, in clear text. The old format is a one-way digest, so a stored
   * password can't be read back.
   */
  public static String decrypt(String storedPassword) {
    throw new UnsupportedOperationException("a password in the old format is a one-way digest");
  }

  public static boolean comparePasswords(String passedPassword, String storedPassword, Assignment assignment)
      throws GeneralSecurityException {
    if (passedPassword == null || storedPassword == null) {
      return false;
    }
    final int sep = storedPassword.indexOf(':');
    if (sep < 0) {
      return MessageDigest.isEqual(storedPassword.getBytes(StandardCharsets.UTF_8),
          encryptOldFormat(passedPassword).getBytes(StandardCharsets.UTF_8));
    }
    final Base64.Decoder decoder = Base64.getDecoder();
    final byte[] salt;
    final byte[] hash;
    try {
      salt = decoder.decode(storedPassword.substring(0, sep));
      hash = decoder.decode(storedPassword.substring(sep + 1));
    } catch (IllegalArgumentException e) {
      return false;
    }
    return MessageDigest.isEqual(hash, pbkdf2(passedPassword, salt));
  }

  private static byte[] pbkdf2(String password, byte[] salt) throws GeneralSecurityException {
    final PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS);
    try {
      return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    } finally {
      spec.clearPassword();
    }
  }

  private static String encode(byte[] bytes) {
    return Base64.getEncoder().encodeToString(bytes);
  }
}

package com.lorlator.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Makes the ciphers that files are stored encrypted with: AES/CBC/PKCS5Padding under the site's file key and
 * initialisation vector, which the start configures; without them no cipher is made.
 */
public class CipherFactory {

  private static volatile SecretKey key;
  private static volatile byte[] iv;

  public static void configure(SecretKey fileKey, byte[] initialisationVector) {
    key = fileKey;
    iv = initialisationVector.clone();
  }

  public Cipher createEncryptCipher() throws GeneralSecurityException {
    final SecretKey k = key;
    final byte[] v = iv;
    if (k == null || v == null) {
      throw new IllegalStateException("No file encryption key is configured");
    }
    final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(v));
    return cipher;
  }

  public Cipher createDecryptCipher() throws GeneralSecurityException {
    final SecretKey k = key;
    final byte[] v = iv;
    if (k == null || v == null) {
      throw new IllegalStateException("No file encryption key is configured");
    }
    final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(v));
    return cipher;
  }
}

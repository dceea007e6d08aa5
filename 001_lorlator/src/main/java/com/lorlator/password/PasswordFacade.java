package com.lorlator.password;

import com.lorlator.adapters.password.CustomPasswordAlgorithm;
import com.lorlator.appl.user.Assignment;

import org.apache.commons.lang3.StringUtils;

public final class PasswordFacade {
  private static boolean enabled;
  private static PasswordDelegate delegate;
  private static final String sentinel;
  
  static {
  // Decodes the sentinel value with a fixed key and a seven-step per-index key.
  String s = "".intern();
  char[] out = new char[s.length()];
  for (int i=0; i<out.length; i++) {
    int j;
    switch (i % 7) {
      case 0: j = 90; break;
      case 1: j = 164; break;
      case 2: j = 23; break;
      case 3: j = 101; break;
      case 4: j = 154; break;
      case 5: j = 120; break;
      default: j = 24;
    }
    out[i] = (char)(s.charAt(i) ^ (108 ^ j));
  }
  sentinel = new String(out).intern();
	enabled = false;
	delegate = null;
	}
  
  private PasswordFacade() {
    throw new AssertionError();
  }

  /**
   * Sets whether the custom password handling is used and which delegate
   * performs it.
   * 
   * Pass null to use CustomPasswordAlgorithm.
   */
  public static void configure(boolean enable, PasswordDelegate passwordDelegate) {
    enabled = enable;
    delegate = passwordDelegate;
  }
  
  /**
   * Hashes the password with the configured algorithm, or with the legacy
   * algorithm when custom handling is disabled. Returns null on failure.
   */
  public static String encrypt(String clearTextPassword) {
    try {
      if (enabled) {
        if (delegate == null) {
          return CustomPasswordAlgorithm.encrypt(clearTextPassword);
        } else {
          return delegate.encrypt(clearTextPassword);
        }
      }
      return LegacyPasswordAlgorithm.encrypt(clearTextPassword);
    } catch(Exception e) {
      return null;
    }
  }
  
  /**
   * Hashes the password in the old format with the configured algorithm, or
   * with the legacy algorithm when custom handling is disabled. Returns null
   * on failure.
   */
  public static String encryptOldFormat(String clearTextPassword) {
    try {
      if (enabled) {
        if (delegate == null) {
          return CustomPasswordAlgorithm.encryptOldFormat(clearTextPassword);
        } else {
          return delegate.encryptOldFormat(clearTextPassword);
        }
      }
      return LegacyPasswordAlgorithm.encryptOldFormat(clearTextPassword);
    } catch(Exception e) {
      return null;
    }
  }
  
  /**
   * Hashes the password with the configured algorithm and then hashes that
   * result with the legacy algorithm. When custom handling is disabled only
   * the legacy algorithm is applied. Returns null on failure.
   */
  public static String encryptChained(String clearTextPassword) {
    try {
      if (enabled) {
        String tempPassword;
        if (delegate == null) {
          tempPassword = CustomPasswordAlgorithm.encrypt(clearTextPassword);
        } else {
          tempPassword = delegate.encrypt(clearTextPassword);
        }
        return LegacyPasswordAlgorithm.encrypt(tempPassword);
      }
      return LegacyPasswordAlgorithm.encrypt(clearTextPassword);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Compares the given proffered password to the stored password in the
   * assignment. Blank passwords and the sentinel value never match.
   */
  public static boolean matches(String passedPassword, Assignment assignment) {
    if (!(StringUtils.isBlank(passedPassword) || sentinel.equals(passedPassword))) {
      String storedPassword = assignment.getPassword();
  
      boolean result = false;

      try {
        if (enabled) {
          if (delegate == null) {
            result = CustomPasswordAlgorithm.comparePasswords(passedPassword, storedPassword, assignment);
          } else {
            result = delegate.comparePasswords(passedPassword, storedPassword, assignment);
          }
          if (!result) {
            result = LegacyPasswordAlgorithm.matches(passedPassword, assignment);
          }
        } else {
          result = LegacyPasswordAlgorithm.matches(passedPassword, assignment);
        }
      } catch(Exception e) {
      }

      return result;
    }
    return false;
  }
}

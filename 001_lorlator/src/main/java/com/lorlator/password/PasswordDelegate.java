package com.lorlator.password;

import com.lorlator.appl.user.Assignment;

/**
 * A site's own password hashing, used by {@link PasswordFacade} when it is configured.
 */
public interface PasswordDelegate {
  String encrypt(String clearTextPassword) throws Exception;

  String encryptOldFormat(String clearTextPassword) throws Exception;

  boolean comparePasswords(String passedPassword, String storedPassword, Assignment assignment) throws Exception;
}

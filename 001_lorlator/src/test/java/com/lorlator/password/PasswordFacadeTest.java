/*
 * Checks that PasswordFacade hashes a password and later verifies a clear-text password against
 * the hash stored on a user row, in legacy mode, in custom salted mode and with a plugged-in
 * delegate. Each test picks the mode with configure, stores a hash through userWithStoredPassword,
 * then asks matches about the loaded user. The configuration is static, so tearDown puts back
 * legacy mode with no delegate, and one test's choice does not leak into the next.
 */
package com.lorlator.password;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PasswordFacadeTest {

  private Connection cnx;

  @Before
  public void setUp() throws Exception {
    // A named in-memory H2 database without DB_CLOSE_DELAY lasts only while this connection is
    // open, so closing it in tearDown gives every test a fresh schema.
    cnx = DriverManager.getConnection("jdbc:h2:mem:passwordfacade");
    try (InputStream in = getClass().getResourceAsStream("/schema.sql"); Statement st = cnx.createStatement()) {
      // Whole-line "--" comments are removed before the split on semicolons, so a comment cannot
      // hide or join statements; a semicolon inside a string literal in the schema would still
      // break a statement apart.
      for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "")
          .split(";")) {
        // Skips the blank pieces the split leaves behind, such as the one after the last
        // semicolon.
        if (!sql.isBlank()) {
          st.execute(sql);
        }
      }
    }
  }

  @After
  public void tearDown() throws Exception {
    PasswordFacade.configure(false, null);
    cnx.close();
  }

  private Assignment userWithStoredPassword(String stored) throws Exception {
    try (PreparedStatement ps = cnx.prepareStatement(
        "MERGE INTO user_account (user_id, username, password) VALUES ('u', 'u', ?)")) {
      ps.setString(1, stored);
      ps.executeUpdate();
    }
    // Reloads the user, so matches sees the password as read back from the table.
    return Assignment.find(new ContextManager(), cnx, "u");
  }

  @Test
  public void legacyHashMatchesOnlyTheSamePassword() throws Exception {
    PasswordFacade.configure(false, null);
    final Assignment user = userWithStoredPassword(PasswordFacade.encrypt("secret"));
    assertTrue(PasswordFacade.matches("secret", user));
    assertFalse(PasswordFacade.matches("Secret", user));
    assertFalse(PasswordFacade.matches(" ", user));
    // A hash in the old format also verifies while legacy mode is active.
    assertTrue(PasswordFacade.matches("secret", userWithStoredPassword(PasswordFacade.encryptOldFormat("secret"))));
  }

  @Test
  public void customAlgorithmSaltsItsHashAndStillAcceptsLegacyHashes() throws Exception {
    PasswordFacade.configure(true, null);
    final String first = PasswordFacade.encrypt("secret");
    // Two hashes of the same password differ, so matches cannot work by hashing again and
    // comparing the two strings.
    assertNotEquals(first, PasswordFacade.encrypt("secret"));
    assertTrue(PasswordFacade.matches("secret", userWithStoredPassword(first)));
    assertFalse(PasswordFacade.matches("other", userWithStoredPassword(first)));

    PasswordFacade.configure(false, null);
    final String legacy = PasswordFacade.encrypt("secret");
    PasswordFacade.configure(true, null);
    assertTrue(PasswordFacade.matches("secret", userWithStoredPassword(legacy)));
  }

  @Test
  public void configuredDelegateDecides() throws Exception {
    PasswordFacade.configure(true, new PasswordDelegate() {
      @Override
      public String encrypt(String clearTextPassword) {
        return "d:" + clearTextPassword;
      }

      @Override
      public String encryptOldFormat(String clearTextPassword) {
        return "o:" + clearTextPassword;
      }

      @Override
      public boolean comparePasswords(String passed, String stored, Assignment assignment) {
        return stored.equals("d:" + passed);
      }
    });
    assertTrue(PasswordFacade.matches("pw", userWithStoredPassword(PasswordFacade.encrypt("pw"))));
    // The stored value "d:other" is rejected, so only the delegate's comparison decides.
    assertFalse(PasswordFacade.matches("pw", userWithStoredPassword("d:other")));
  }
}

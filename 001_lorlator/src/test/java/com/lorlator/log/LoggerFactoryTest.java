/*
 * Checks that LoggerFactory gives a ContextManager that has a log target a logger writing entries
 * scoped by user name to that target. It also checks that the process-wide enabled switch silences
 * the logger, and that a null context, or one without a target, gets the shared nop logger.
 */
package com.lorlator.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lorlator.core.ContextManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LoggerFactoryTest {

  private final List<String> written = new ArrayList<>();

  /**
   * Records each write as scope|action|type|key|message so the tests can compare plain strings;
   * the connection argument is ignored.
   */
  private final LogTarget target = (connection, scope, action, type, key, message) ->
      written.add(scope + "|" + action + "|" + type + "|" + key + "|" + message);

  /**
   * The enabled flag is static, so it is switched back on after every test to keep a disabled
   * state from reaching other tests.
   */
  @After
  public void enableAgain() {
    LoggerFactory.setEnabled(true);
  }

  @Test
  public void contextLoggerWritesScopedEntriesToItsTargetWhileEnabled() {
    final ContextManager cm = new ContextManager();
    cm.setLogTarget(target);
    final Logger logger = LoggerFactory.getLogger(cm, "jdoe");

    logger.logUpdate(null, TransactionType.COMPETENCY, "C1", "renamed");
    LoggerFactory.setEnabled(false);
    // Logged after disabling, so this entry must not reach the target and only one entry is
    // written.
    logger.logDelete(null, TransactionType.COMPETENCY, "C1", "gone");

    assertEquals(1, written.size());
    assertEquals("jdoe|update|COMPETENCY|C1|renamed", written.get(0));
  }

  @Test
  public void missingTargetOrContextGivesTheNopLogger() {
    assertSame(LoggerFactory.nop, LoggerFactory.getLogger((ContextManager) null, "x"));
    assertSame(LoggerFactory.nop, LoggerFactory.getLogger(new ContextManager(), "x"));
  }
}

/*
 * Checks that the result built by StatusReport carries true for OK and false for ERROR, next to
 * the message, with quotes inside the message escaped.
 */
package com.lorlator.status;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatusReportTest {

  @Test
  public void resultCarriesWhetherTheStatusIsOkAndTheMessage() {
    final String ok = new StatusReport(Status.OK, "all \"fine\"").buildResult().toString();
    assertTrue(ok, ok.contains(":true") && ok.contains("\"all \\\"fine\\\"\""));
    final String failed = new StatusReport(Status.ERROR, "broken").buildResult().toString();
    assertTrue(failed, failed.contains(":false") && failed.contains("\"broken\""));
  }
}

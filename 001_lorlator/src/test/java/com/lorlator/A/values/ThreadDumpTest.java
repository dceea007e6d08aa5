/*
 * Checks two outputs of ThreadDump: a query turned into CSV text, and the thread snapshots from
 * both threads and threadInfos. Each snapshot list must contain the running test thread, with its
 * name and a stack that mentions this test method.
 */
package com.lorlator.A.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

public class ThreadDumpTest {

  @Test
  public void queryResultBecomesCsvWithHeaderLine() throws Exception {
    try (Connection cnx = DriverManager.getConnection("jdbc:h2:mem:threaddump")) {
      // The header line comes from the column aliases A and B, and every line ends with a newline,
      // the last one included.
      assertEquals("A,B\n1,x\n2,y\n", new ThreadDump().queryCsv(cnx,
          "SELECT * FROM (VALUES (1, 'x'), (2, 'y')) AS t(A, B) ORDER BY A"));
    }
  }

  @Test
  public void snapshotsHoldTheCurrentThreadAndItsStack() {
    final Thread me = Thread.currentThread();
    // The same checks run once for each of the two ways of taking snapshots.
    for (java.util.List<ThreadSnapshot> snapshots : java.util.Arrays.asList(new ThreadDump().threads(),
        new ThreadDump().threadInfos())) {
      boolean found = false;
      for (ThreadSnapshot s : snapshots) {
        if (s.id == me.getId()) {
          found = true;
          assertEquals(me.getName(), s.name);
          assertTrue(s.toString().contains("snapshotsHoldTheCurrentThreadAndItsStack"));
        }
      }
      assertTrue(found);
    }
  }
}

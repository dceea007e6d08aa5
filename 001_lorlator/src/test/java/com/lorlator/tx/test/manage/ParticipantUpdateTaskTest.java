package com.lorlator.tx.test.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlator.appl.exam.records.ExamRecord;
import com.lorlator.assessment.result.status.TestStatus;
import com.lorlator.log.LoggerFactory;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ParticipantUpdateTaskTest {

  private Connection cnx;

  @Before
  public void setUp() throws Exception {
    cnx = DriverManager.getConnection("jdbc:h2:mem:participantupdate");
    try (InputStream in = getClass().getResourceAsStream("/schema.sql"); Statement st = cnx.createStatement()) {
      for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "")
          .split(";")) {
        if (!sql.isBlank()) {
          st.execute(sql);
        }
      }
      st.execute("INSERT INTO exam_record (session_key, user_id, candidate_id, score, pass_score, status) VALUES ('s1', 'u1', 'c1', 80, 70, 'FAILED'), "
          + "('s2', 'u1', 'c1', 50, 70, 'PASSED'), ('s3', 'u2', 'c2', 90, 70, 'FAILED')");
    }
  }

  @After
  public void tearDown() throws Exception {
    cnx.close();
  }

  @Test
  public void storesTheScoreStatusOfEachRecordOfTheParticipantOnly() throws Exception {
    assertTrue(new ParticipantUpdateTask(null, "u1", LoggerFactory.nop).perform(cnx));

    assertEquals(TestStatus.PASSED, ExamRecord.statusOf(cnx, "s1"));
    assertEquals(TestStatus.FAILED, ExamRecord.statusOf(cnx, "s2"));
    assertEquals(TestStatus.FAILED, ExamRecord.statusOf(cnx, "s3"));
  }
}

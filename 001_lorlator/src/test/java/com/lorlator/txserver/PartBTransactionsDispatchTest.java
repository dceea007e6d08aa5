package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

import com.lorlator.dao.course.CourseRepository;
import com.lorlator.util.Range;

/** The part-B grading, status chart and option list jobs, run as the registry serves them on the start's schema. */
public class PartBTransactionsDispatchTest {

    private SchemaDatabase database;

    @Before
    public void setUp() throws Exception {
        database = new SchemaDatabase("partb");
    }

    private String sql(String sql) throws Exception {
        return database.sql(sql);
    }

    private String run(String code, String... parameters) throws Exception {
        return database.run(code, "g1", parameters).getPageBuffer().toString();
    }

    /**
     * Two of five right, questions 2 and 5 skipped: each answer is graded at its own question, a skipped one as wrong; two
     * shares of the pass points and three of the fail points, stored under the grader.
     */
    @Test
    public void gradeAnswerSheetStoresPassAndFailPointsPerQuestion() throws Exception {
        sql("INSERT INTO exam_detail VALUES ('S1', 5)");
        sql("INSERT INTO answer_sheet VALUES ('R1', 7, 3, 4, 4), ('R1', 7, 3, 1, 1), ('R1', 7, 3, 3, 1)");
        String page = run("GradeAnswerSheet", "registId", "R1", "organizationId", "7", "examAdminId", "3", "serialNo", "S1",
                "passPoints", "10", "failPoints", "5");
        assertTrue(page, page.contains(">false<"));
        assertEquals(7f, Float.parseFloat(sql("SELECT score FROM answer_score WHERE regist_id = 'R1'")), 0.001f);
        assertEquals("g1", sql("SELECT last_updated_by FROM answer_score WHERE regist_id = 'R1'"));
    }

    /** An exam that isn't found is refused, and the candidate's stored score is kept. */
    @Test
    public void gradeAnswerSheetRefusesAnUnknownExamAndKeepsTheStoredScore() throws Exception {
        sql("INSERT INTO answer_score (regist_id, organization_id, exam_admin_id, score, status) VALUES ('R1', 7, 3, 5.0, 0)");
        sql("INSERT INTO answer_sheet VALUES ('R1', 7, 3, 1, 1)");
        assertThrows(IllegalArgumentException.class, () -> run("GradeAnswerSheet", "registId", "R1", "organizationId", "7",
                "examAdminId", "3", "serialNo", "S9", "passPoints", "8", "failPoints", "4"));
        assertEquals(5f, Float.parseFloat(sql("SELECT score FROM answer_score WHERE regist_id = 'R1'")), 0.001f);
    }

    /** A record completed late on new year's eve UTC counts in the next year where its session was held. */
    @Test
    public void courseStatusChartPlacesEachRecordByItsStatusDateInItsSessionZone() throws Exception {
        sql("INSERT INTO course_session (session_id, time_zone) VALUES ('east', 'GMT+02:00')");
        sql("INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, CLIENT_ID, STATUS, GROUP_ID, TIME_ZONE_KEY, REGISTRATION_DATE, COMPLETION_DATE,"
                + " START_DATE) VALUES ('e1', 'u1', 'c1', 'COMPLETED', 'g1', 'east', NULL, '2023-12-31 23:00:00', NULL),"
                + " ('e2', 'u2', 'c1', 'COMPLETED', 'g1', NULL, NULL, '2023-12-31 23:00:00', NULL),"
                + " ('e3', 'u3', 'c1', 'NOT_STARTED', 'g2', NULL, '2024-05-01 10:00:00', NULL, NULL),"
                + " ('e4', 'u4', 'c1', 'IN_PROCESS', 'g2', NULL, '2024-05-01 10:00:00', NULL, '2025-01-02 10:00:00'),"
                + " ('e5', 'u5', 'c2', 'NOT_STARTED', 'g2', NULL, '2024-05-01 10:00:00', NULL, NULL)");
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            String page = run("CourseStatusChart", "year", "2024", "clientId", "c1");
            assertTrue(page, page.contains("<td>COMPLETED</td><td>1</td>") && page.contains("<td>NOT_STARTED</td><td>1</td>")
                    && page.contains("<td>IN_PROCESS</td><td>0</td>") && page.contains("<td></td><td>2</td>"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** A range open at both ends bounds no date: the transcript search finds every record of the client, dated or not. */
    @Test
    public void transcriptSearchOverAnOpenRangeFindsEveryRecordOfTheClient() throws Exception {
        sql("INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, CLIENT_ID, STATUS, REGISTRATION_DATE) VALUES"
                + " ('e1', 'u1', 'c1', 'COMPLETED', '2024-05-01 10:00:00'), ('e2', 'u2', 'c1', 'NOT_STARTED', NULL)");
        Connection connection = database.contextManager.getConnectionProvider().getConnection(this);
        try {
            assertEquals(2, new CourseRepository(connection).findTranscripts(Collections.singletonList("c1"),
                    Range.<Timestamp>defaultRange(), false).size());
        } finally {
            database.contextManager.getConnectionProvider().release(connection);
        }
    }

    /**
     * The system's languages are offered sorted by their names in the user's language, not by their codes; with no
     * messages shipped, a name is its key.
     */
    @Test
    public void listOptionsOffersTheLanguagesByTheirLocalizedNames() throws Exception {
        sql("INSERT INTO system_language VALUES ('de', 'language.german'), ('en', 'language.english'), ('sv', 'language.swedish')");
        assertEquals("<option value=\"en\">language.english</option><option value=\"de\">language.german</option>"
                + "<option value=\"sv\">language.swedish</option>", run("ListOptions", "list", "languages"));
    }

    /** Categories and subjects are offered where the user's permissions grant them; all entries of the catalog without. */
    @Test
    public void listOptionsOffersTheCatalogsEntriesThatTheUserIsPermitted() throws Exception {
        sql("INSERT INTO news_category VALUES ('n1', 'Safety'), ('n2', 'Hidden')");
        sql("INSERT INTO catalog_subject VALUES ('s1', 'Hidden'), ('s2', 'Welding')");
        sql("INSERT INTO course_offering (id, title) VALUES ('c1', 'Forklift')");
        sql("INSERT INTO catalog_entry VALUES ('main', 'c1')");
        sql("INSERT INTO object_permission (object_type, object_id, grantee_id) VALUES ('CATEGORY', 'n1', 'g1'), ('CATALOG_SUBJECT', 's2', '*')");
        assertEquals("<option value=\"n1\">Safety</option>", run("ListOptions", "list", "categories"));
        assertEquals("<option value=\"s2\">Welding</option>", run("ListOptions", "list", "subjects"));
        assertEquals("<option value=\"c1\">Forklift</option>", run("ListOptions", "list", "all"));
    }
}

package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The part-D cart and exam-participant jobs, run as the registry serves them on the start's schema. */
public class PartDTransactionsDispatchTest {

    private SchemaDatabase database;

    @Before
    public void setUp() throws Exception {
        database = new SchemaDatabase("partd");
    }

    private String run(String code, String... parameters) throws Exception {
        return database.run(code, "u0", parameters).getPageBuffer().toString();
    }

    /** The cart holds each product ordered with a positive quantity, and totals its regular and secondary prices. */
    @Test
    public void cartTotalsTheProductsOrderedWithAPositiveQuantity() throws Exception {
        database.sql("INSERT INTO product VALUES ('1', 10.00, 8.00, 10, 8, 'EUR', 'one', 2), ('2', 5.00, 4.00, 1, 1, 'EUR', 'two', 0),"
                + " ('3', 7.00, 7.00, 1, 1, 'EUR', 'three', 0)");
        String page = run("CartSummary", "q1", "2", "q2", "1", "q3", "0");
        assertEquals(page, 2, page.split("<tr>").length - 1);
        assertTrue(page, page.contains("<td>one</td><td>20.00</td><td>16.00</td>") && page.contains("<td>two</td><td>1.00</td><td>1.00</td>"));
        assertTrue(page, page.endsWith("<p>25.00 20.00 EUR</p>"));
    }

    /** The participant's records get the status that their scores give; the page names the course's participants. */
    @Test
    public void manageExamParticipantsUpdatesTheParticipantsRecordsAndListsTheCoursesParticipants() throws Exception {
        database.sql("INSERT INTO user_account (user_id, username, first_name, middle_name, last_name) VALUES"
                + " ('u1', 'ann', 'Ann', 'Q', 'Smith'), ('u2', 'bob', 'Bob', NULL, 'Jones'), ('u3', 'cy', 'Cy', NULL, 'Abel')");
        database.sql("INSERT INTO exam_record (session_key, user_id, course_id, score, pass_score, status) VALUES"
                + " ('s1', 'u1', 'c1', 80, 70, 'FAILED'), ('s2', 'u1', 'c1', 50, 70, 'PASSED'), ('s3', 'u2', 'c1', 90, 70, 'FAILED'),"
                + " ('s4', 'u3', 'c2', 90, 70, 'FAILED')");
        assertEquals("<li>Jones, Bob</li><li>Smith, Ann Q</li>", run("ManageExamParticipants", "participantId", "u1", "courseId", "c1"));
        assertEquals("PASSED", database.sql("SELECT status FROM exam_record WHERE session_key = 's1'"));
        assertEquals("FAILED", database.sql("SELECT status FROM exam_record WHERE session_key = 's2'"));
        assertEquals("FAILED", database.sql("SELECT status FROM exam_record WHERE session_key = 's3'"));
    }
}

/*
 * Runs the part-F transactions through SchemaDatabase, each by its registry code as user u1, on a
 * database that setUp seeds with two users, course participants, two enrollment requests and three
 * change-log rows. A test either copies the context's recorded HTTP response into a mock with
 * answer and checks its JSON or PDF body, or reads the page buffer; follow-up SQL checks the rows
 * a transaction changed. Custom transactions are reached by their fully qualified class names.
 */
package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** The part-F transactions that hand their work to the participants, history and approval classes, run as the registry serves them. */
public class PorscheTransactionsDispatchTest {

    /**
     * Replaced before each test, and SchemaDatabase adds the nano time to the name, so no test
     * sees another test's rows.
     */
    private SchemaDatabase database;

    @Before
    public void setUp() throws Exception {
        database = new SchemaDatabase("porsche");
        // The list test expects u2 (Adler) before u1 (Berg), an order that user-id order would not
        // give.
        sql("INSERT INTO user_account (user_id, username, first_name, last_name) VALUES ('u1', 'ann', 'Ann', 'Berg'), ('u2', 'carl', 'Carl', 'Adler')");
        // u2 sits in both c1 and c2, so the removal test can show that only the c1 row goes.
        sql("INSERT INTO zpt_participant (course_id, user_id) VALUES ('c1', 'u1'), ('c1', 'u2'), ('c2', 'u2')");
        // Only r1 is pending: the review must list it alone, and the approval test decides it.
        sql("INSERT INTO enrollment_request (id, user_id, course_id, status, requested_at) VALUES ('r1', 'u1', 'c1', 'PENDING', '2026-01-02 00:00:00'),"
                + " ('r2', 'u2', 'c1', 'DENIED', '2026-01-01 00:00:00')");
        // Object a1 has two changes and a2 one, so the history of a1 must hold l2 then l1 and
        // leave out l3.
        sql("INSERT INTO change_log (id, object_type, object_id, user_id, changed_at) VALUES ('l1', 'REVIEW', 'a1', 'u1', '2026-01-01 00:00:00'),"
                + " ('l2', 'REVIEW', 'a1', 'u2', '2026-02-01 00:00:00'), ('l3', 'REVIEW', 'a2', 'u2', '2026-03-01 00:00:00')");
    }

    private String sql(String sql) throws Exception {
        return database.sql(sql);
    }

    /** Runs the transaction under the code; returns the context, whose connection is released. */
    private TransactionContextImpl run(String code, String... parameters) throws Exception {
        // Parameters come as name, value pairs; an odd count makes SchemaDatabase.post read past
        // the array's end.
        return database.run(code, "u1", parameters);
    }

    /**
     * Reads only the response the context recorded, since its connection is already released; the
     * copy gives status, content type and body to assert on.
     */
    private static MockHttpServletResponse answer(TransactionContextImpl context) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        context.getHttpResponse().writeTo(response, false);
        return response;
    }

    @Test
    public void listParticipantsAnswersTheCoursesParticipantsByName() throws Exception {
        assertEquals("[{\"userId\":\"u2\",\"name\":\"Carl Adler\"},{\"userId\":\"u1\",\"name\":\"Ann Berg\"}]",
                answer(run("PorscheZPTListParticipants", "courseId", "c1")).getContentAsString());
    }

    @Test
    public void removeParticipantsRemovesTheChosenOnesFromTheCourseOnly() throws Exception {
        assertEquals("[{\"userId\":\"u1\",\"name\":\"Ann Berg\"}]", answer(run("PorscheZPTRemoveParticipants", "courseId", "c1", "userId", "u2")).getContentAsString());
        assertEquals("1", sql("SELECT COUNT(*) FROM zpt_participant WHERE user_id = 'u2'"));
    }

    @Test
    public void bulkPrintAnswersAPdfDocument() throws Exception {
        MockHttpServletResponse response = answer(run("BulkPrintParticipants", "courseId", "c1"));
        assertEquals("application/pdf", response.getContentType());
        // ISO-8859-1 maps each byte to one character, so the binary body decodes without loss
        // before the header check.
        assertTrue(new String(response.getContentAsByteArray(), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void listChangeHistoryAnswersTheObjectsChangesLatestFirst() throws Exception {
        assertEquals("[{\"userId\":\"u2\",\"changedAt\":\"2026-02-01 00:00:00.0\"},{\"userId\":\"u1\",\"changedAt\":\"2026-01-01 00:00:00.0\"}]",
                answer(run("PorscheZPTListChangeHistory", "objectType", "REVIEW", "objectId", "a1")).getContentAsString());
    }

    /** The custom review is served under its qualified name beside the core one, and lists the pending requests only. */
    @Test
    public void reviewEnrollmentListsThePendingRequests() throws Exception {
        String page = run("com.lorlator.custom.porsche.tx.manager.ReviewEnrollment").getPageBuffer().toString();
        assertTrue(page, page.contains("<td>r1</td>") && !page.contains("r2"));
        // The short code still maps to the core class, so the two classes are served side by side.
        assertEquals(com.lorlator.tx.manager.ReviewEnrollment.class, TransactionRegistry.classesByCode().get("ReviewEnrollment"));
    }

    /** The custom approval is served under its qualified name beside the core one; a request is decided once. */
    @Test
    public void programModuleEnrollmentApprovalDecidesAPendingRequestOnce() throws Exception {
        String code = "com.lorlator.custom.porsche.tx.course.learningspace.ProgramModuleEnrollmentApproval";
        assertEquals("{\"requestId\":\"r1\",\"status\":\"APPROVED\"}", answer(run(code, "requestId", "r1", "approve", "Y")).getContentAsString());
        assertEquals("APPROVED", sql("SELECT status FROM enrollment_request WHERE id = 'r1'"));
        // A second decision on the now-approved r1 answers the request id without a status.
        assertEquals("{\"requestId\":\"r1\"}", answer(run("ProgramModuleEnrollmentApproval", "requestId", "r1", "approve", "N")).getContentAsString());
    }
}

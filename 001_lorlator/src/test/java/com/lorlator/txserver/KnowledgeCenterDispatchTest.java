/*
 * Checks the Knowledge Center transaction codes as the registry resolves them. One test only
 * instantiates each code's class and inspects the view it leaves on the context. The next runs the
 * table-backed pages through the full command against seeded rows for learner u1, then reads the
 * rendered HTML. The last expects the news page to stop with a linkage error raised from the
 * article DAO.
 */
package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.ContactPage;
import com.lorlator.appl.course.learningspace.ContactType;
import com.lorlator.appl.course.learningspace.KnowledgeCenterPage;
import com.lorlator.appl.course.learningspace.LearningSpacePage;
import com.lorlator.appl.course.learningspace.ProfileListMapper;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.article.ArticleDao;
import com.lorlator.transaction.Transaction;

public class KnowledgeCenterDispatchTest {

    /** Runs the transaction registered under the code as the container runs it, and returns the page it shows. */
    private static LearningSpacePage run(String code) throws Exception {
        // Transaction classes are found by code in the registry and built through their
        // no-argument constructor.
        Class<?> transactionClass = TransactionRegistry.classesByCode().get(code);
        // The context manager is null, so this path never reaches a database; it only checks which
        // page object each transaction leaves as its view.
        TransactionContextImpl context = new TransactionContextImpl(null, new MockHttpServletRequest("GET", "/" + code),
                new MockHttpServletResponse(), null, null);
        ((Transaction) transactionClass.getDeclaredConstructor().newInstance()).execute(context);
        LearningSpacePage page = (LearningSpacePage) context.getView();
        // Every page reached through run must belong to the Knowledge Center area and hold the
        // same context it was executed with.
        assertSame(AppArea.KNOWLEDGE_CENTER, page.getArea());
        assertSame(context, page.getContext());
        return page;
    }

    /** Each Knowledge Center code reaches its browser, which shows its page of the Knowledge Center. */
    @Test
    public void knowledgeCenterCodesShowTheirPages() throws Exception {
        assertTrue(run("KCBrowser") instanceof KnowledgeCenterPage);
        assertTrue(run("KCTranscriptBrowser") instanceof ProfileListMapper);
        // Both contact codes yield a ContactPage, and only its type tells them apart.
        assertEquals(ContactType.CONTACT_MY_INSTRUCTORS, ((ContactPage) run("KCContactInstructorsBrowser")).getType());
        assertEquals(ContactType.CONTACT_MY_LEARNING_GROUP, ((ContactPage) run("KCContactGroupMembersBrowser")).getType());
        for (String code : new String[] {"KCAssessmentWorkflowBrowser", "KCCertificationBrowser", "KCFileShareAreaBrowser", "KCForumBrowser",
                "KCPeerCommentsBrowser", "KCPersonalNotebookBrowser", "KCResourceBrowser"}) {
            // These codes are checked only for area and context by run; their page class is not
            // asserted.
            run(code);
        }
    }

    /** Each page whose records a table holds shows the signed-in learner's (u1, the transcript's active ones), as the container runs and displays it. */
    @Test
    public void knowledgeCenterPagesShowTheLearnersRecords() throws Exception {
        SchemaDatabase database = new SchemaDatabase("kc");
        database.sql("INSERT INTO user_account (user_id, username, first_name, last_name, email) VALUES ('u1', 'u1', 'Ann', 'Lee', 'ann@x'),"
                + " ('u2', 'u2', 'Bob', 'Roe', 'bob@x'), ('u3', 'u3', 'Cy', 'Tutor', 'cy@x')");
        database.sql("INSERT INTO course_offering (id, code, title) VALUES ('c1', 'C-1', 'Safety')");
        // These rows leave ACTIVE unset, so they count as active records, while e3 below is marked
        // 'N'.
        database.sql("INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, COURSE_ID, SESSION_ID, STATUS) VALUES ('e1', 'u1', 'c1', 's1', 'COMPLETED'),"
                + " ('e2', 'u2', 'c2', 's2', 'IN_PROCESS')");
        database.sql("INSERT INTO TRANSCRIPT (ENROLLMENT_ID, USER_ID, COURSE_ID, STATUS, ACTIVE) VALUES ('e3', 'u1', 'c3', 'IN_PROCESS', 'N')");
        // Instructors are reached through the learner's session: u1's record is in s1, taught by
        // u3. u1 teaching s2 does not make Bob an instructor.
        database.sql("INSERT INTO course_session_instructor VALUES ('s1', 'u3'), ('s2', 'u1')");
        database.sql("INSERT INTO user_group_member VALUES ('g1', 'u1'), ('g1', 'u2'), ('g2', 'u3')");
        // u1 sees u2's comment with its ampersand escaped, and not the comment u1 wrote.
        database.sql("INSERT INTO peer_comment (id, course_code, user_id, rating, comment_text) VALUES (1, 'C-1', 'u2', 4, 'Clear & short'),"
                + " (2, 'C-1', 'u1', 5, 'Mine')");
        database.sql("INSERT INTO certification VALUES ('k1', 'First aid', NULL), ('k2', 'Forklift', NULL)");
        database.sql("INSERT INTO certification_award (id, certification_id, user_id) VALUES ('a1', 'k1', 'u1'), ('a2', 'k2', 'u2')");
        database.sql("INSERT INTO content_resource (item_id, href) VALUES ('c1', 'safety/index.html'), ('c2', 'other.html')");
        // Each entry gives a code, a fragment its HTML must contain, and a fragment that belongs
        // to another user or an inactive record and so must be absent.
        String[][] pages = {{"KCTranscriptBrowser", "<td>Safety</td><td>COMPLETED</td>", "IN_PROCESS"},
                {"KCContactInstructorsBrowser", "<td>Cy</td><td>Tutor</td><td>cy@x</td>", "Bob"},
                {"KCContactGroupMembersBrowser", "<td>Bob</td><td>Roe</td><td>bob@x</td>", "Cy"},
                {"KCPeerCommentsBrowser", "<td>Safety</td><td>4</td><td>Clear &amp; short</td>", "Mine"},
                {"KCCertificationBrowser", "<td>First aid</td>", "Forklift"},
                {"KCResourceBrowser", "<td>Safety</td><td>safety/index.html</td>", "other.html"}};
        for (String[] page : pages) {
            MockHttpServletResponse response = new MockHttpServletResponse();
            // The session is u1's, so every page is scoped to that learner.
            new TransactionExecutionCommand(new TransactionContextImpl(database.contextManager, new MockHttpServletRequest("GET", "/" + page[0]),
                    response, new UserSession("u1"), null), TransactionRegistry.classesByCode().get(page[0]), page[0], true).run();
            String html = response.getContentAsString();
            assertTrue(page[0] + ": " + html, html.contains(page[1]));
            assertFalse(page[0] + ": " + html, html.contains(page[2]));
        }
    }

    /** The news page lists the signed-in learner's news through the article DAO, whose hidden strings stop it there. */
    @Test
    public void newsPageListsTheLearnersNewsThroughTheArticleDao() throws Exception {
        SchemaDatabase database = new SchemaDatabase("kcnews");
        LinkageError e = assertThrows(LinkageError.class, () -> new TransactionExecutionCommand(new TransactionContextImpl(database.contextManager,
                new MockHttpServletRequest("GET", "/KCNewsBrowser"), new MockHttpServletResponse(), new UserSession("u1"), null),
                TransactionRegistry.classesByCode().get("KCNewsBrowser"), "KCNewsBrowser", true).run());
        // The cause's stack trace is included, so the DAO can be named either in the error itself
        // or in the frames below it.
        String where = e + " " + java.util.Arrays.toString(e.getCause() == null ? null : e.getCause().getStackTrace());
        assertTrue(where, where.contains(ArticleDao.class.getName()));
    }
}

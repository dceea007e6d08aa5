package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.ContactPage;
import com.lorlator.appl.course.learningspace.ContactType;
import com.lorlator.appl.course.learningspace.KnowledgeCenterPage;
import com.lorlator.appl.course.learningspace.LearningSpacePage;
import com.lorlator.appl.course.learningspace.NewsPage;
import com.lorlator.appl.course.learningspace.ProfileListMapper;
import com.lorlator.transaction.Transaction;

public class KnowledgeCenterDispatchTest {

    /** Runs the transaction registered under the code as the container runs it, and returns the page it shows. */
    private static LearningSpacePage run(String code) throws Exception {
        Class<?> transactionClass = TransactionRegistry.classesByCode().get(code);
        TransactionContextImpl context = new TransactionContextImpl(null, new MockHttpServletRequest("GET", "/" + code),
                new MockHttpServletResponse(), null, null);
        ((Transaction) transactionClass.getDeclaredConstructor().newInstance()).execute(context);
        LearningSpacePage page = (LearningSpacePage) context.getView();
        assertSame(AppArea.KNOWLEDGE_CENTER, page.getArea());
        assertSame(context, page.getContext());
        return page;
    }

    /** Each Knowledge Center code reaches its browser, which shows its page of the Knowledge Center. */
    @Test
    public void knowledgeCenterCodesShowTheirPages() throws Exception {
        assertTrue(run("KCBrowser") instanceof KnowledgeCenterPage);
        assertTrue(run("KCNewsBrowser") instanceof NewsPage);
        assertTrue(run("KCTranscriptBrowser") instanceof ProfileListMapper);
        assertEquals(ContactType.CONTACT_MY_INSTRUCTORS, ((ContactPage) run("KCContactInstructorsBrowser")).getType());
        assertEquals(ContactType.CONTACT_MY_LEARNING_GROUP, ((ContactPage) run("KCContactGroupMembersBrowser")).getType());
        for (String code : new String[] {"KCAssessmentWorkflowBrowser", "KCCertificationBrowser", "KCFileShareAreaBrowser", "KCForumBrowser",
                "KCPeerCommentsBrowser", "KCPersonalNotebookBrowser", "KCResourceBrowser"}) {
            run(code);
        }
    }
}

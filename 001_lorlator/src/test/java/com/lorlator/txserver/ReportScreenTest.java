package com.lorlator.txserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.lorlator.transaction.Transaction;

public class ReportScreenTest {

    /** Runs the report screen, reached under its code, for the request and returns its response. */
    private static MockHttpServletResponse run(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        TransactionContextImpl context = new TransactionContextImpl(null, request, response, null, null);
        ((Transaction) TransactionRegistry.classesByCode().get("RunReport").getDeclaredConstructor().newInstance()).execute(context);
        return response;
    }

    /** The report screen lists every report of the registry with a link that runs it, and refuses an unknown one. */
    @Test
    public void reportScreenListsTheRegisteredReports() throws Exception {
        String page = run(new MockHttpServletRequest("GET", "/RunReport")).getContentAsString();
        for (String id : new String[] {"R140", "R215", "R312", "R602", "R603", "R604"}) {
            assertTrue(page, page.contains("/RunReport?REPORT_ID=" + id));
        }
        MockHttpServletRequest unknown = new MockHttpServletRequest("GET", "/RunReport");
        unknown.addParameter("REPORT_ID", "R999");
        assertEquals(HttpServletResponse.SC_NOT_FOUND, run(unknown).getStatus());
    }
}

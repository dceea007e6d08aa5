/*
 * Drives the R603 certification report against an H2 database built from schema.sql. It passes a
 * stub ReportContext and a formatter that records only the first cell of each written row. The one
 * test adds request parameters step by step and reruns the report, so each assertion sees every
 * option set so far.
 */
package com.lorlator.newreports.generators;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.cell.Cell2;

public class CertificationReportTest {

    /** The ids of the users in the rows that the generator writes for the request. */
    private static List<Object> run(Connection cnx, MockHttpServletRequest request) throws Exception {
        List<Object> users = new ArrayList<>();
        // A dynamic proxy stands in for the formatter. Every call returns null, and for writeRow
        // the first cell of the row, read in English, is taken as the user id.
        OutputFormatter formatter = (OutputFormatter) Proxy.newProxyInstance(OutputFormatter.class.getClassLoader(),
                new Class<?>[] {OutputFormatter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("writeRow")) {
                        users.add(((Cell2[]) args[0])[0].getValue(Locale.ENGLISH));
                    }
                    return null;
                });
        // The context fixes English, UTC and a message bundle with no entries, so cell text does
        // not depend on the machine. No context manager, session or context id is supplied.
        new GeneratorR603(formatter).generate(new ReportContext() {
            public HttpServletRequest getRequest() { return request; }
            public ResourceBundle getBundle() { return new MessageBundle(Locale.ENGLISH, Collections.emptyMap()); }
            public CalendarFactory getCalendar() { return () -> Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH); }
            public ContextManager getContextManager() { return null; }
            public Connection getConnection() { return cnx; }
            public NameFormat getNameFormat() { return new NameFormat(false, false); }
            public Locale getLocale() { return Locale.ENGLISH; }
            public UserSession getSession() { return null; }
            public String getContextId() { return null; }
        });
        return users;
    }

    /** R603 leaves out expired awards and inactive users unless the options ask for them, and keeps to the dates. */
    @Test
    public void certificationReportAppliesItsOptions() throws Exception {
        try (Connection cnx = DriverManager.getConnection("jdbc:h2:mem:certreport"); Statement st = cnx.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
            // u3's status differs from the status of u1 and u2.
            st.execute("INSERT INTO user_account (user_id, username, status) VALUES ('u1', 'u1', 0), ('u2', 'u2', 0), ('u3', 'u3', 2)");
            st.execute("INSERT INTO certification (id, title) VALUES ('c1', 'First aid')");
            // Each award links certification c1 to one user. Only a2 has a value in the last
            // column, and a3 is issued on a later day than a1 and a2.
            st.execute("INSERT INTO certification_award VALUES ('a1', 'c1', 'u1', '2026-03-10 09:00:00', NULL),"
                    + " ('a2', 'c1', 'u2', '2026-03-10 09:00:00', '2026-04-01 00:00:00'), ('a3', 'c1', 'u3', '2026-03-31 23:00:00', NULL)");
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.addParameter("USERS", "u1", "u2", "u3");
            request.addParameter("CERTIFICATIONS", "c1");
            // With no options set, only u1 is written.
            assertEquals(Collections.singletonList("u1"), run(cnx, request));
            request.addParameter("INCLUDE_EXPIRED", "Y");
            request.addParameter("INCLUDE_INACTIVE", "Y");
            // With both Y options set, all three users pass.
            assertEquals(3, run(cnx, request).size());
            // The parameters pile up on one request, so this run still includes expired awards and
            // inactive users. A one-day range on a3's issue day leaves only u3, which shows that
            // the end day itself is included.
            request.addParameter("START_DATE", "2026-03-31");
            request.addParameter("END_DATE", "2026-03-31");
            assertEquals(Collections.singletonList("u3"), run(cnx, request));
        }
    }
}

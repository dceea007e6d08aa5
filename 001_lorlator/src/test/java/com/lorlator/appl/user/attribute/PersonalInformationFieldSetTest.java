/*
 * Tests the personal information fieldset against an in-memory H2 table holding one user, u1. One
 * test renders the user's values into a Div. The others post form values, and each post builds a
 * UserForm around a mock request, runs updateFromForm, and returns the form so its errors can be
 * checked. Accepted values go straight into the Assignment object passed in, so a test checks that
 * object afterwards.
 */
package com.lorlator.appl.user.attribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.UserForm;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Settings;
import com.lorlator.txserver.TransactionContextImpl;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.apache.ecs.html.Div;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The personal information fieldset takes the user form's values over into the user, field by field. */
public class PersonalInformationFieldSetTest {

    private Connection cnx;
    private ContextManager cm;

    @Before
    public void setUp() throws Exception {
        // A named in-memory H2 database lasts only while a connection to it is open, so closing
        // the connection in tearDown gives each test a fresh table.
        cnx = DriverManager.getConnection("jdbc:h2:mem:personalinformation");
        try (Statement st = cnx.createStatement()) {
            st.execute("CREATE TABLE user_account (user_id VARCHAR(100), username VARCHAR(100), password VARCHAR(200),"
                + " status INT, first_name VARCHAR(100), middle_name VARCHAR(100), last_name VARCHAR(100), email VARCHAR(200),"
                + " phone VARCHAR(50), locale VARCHAR(20), primary_role VARCHAR(100), roles VARCHAR(1000))");
            // Only the id, username and status are set; every other column starts as NULL.
            st.execute("INSERT INTO user_account (user_id, username, status) VALUES ('u1', 'u1', 0)");
        }
        cm = new ContextManager(new Settings(new Properties()), null);
    }

    @After
    public void tearDown() throws Exception {
        cnx.close();
    }

    private UserForm post(final Assignment user, final String... params) {
        final MockHttpServletRequest request = new MockHttpServletRequest("POST", "/SetUser");
        // Reads the arguments as name and value pairs; an odd count fails for lack of a value
        // after the last name.
        for (int i = 0; i < params.length; i += 2) {
            request.setParameter(params[i], params[i + 1]);
        }
        final UserForm form = new UserForm(new TransactionContextImpl(cm, request, new MockHttpServletResponse(), null, null), user);
        FieldsetKey.PERSONAL_INFORMATION_FIELDSET.updateFromForm(form);
        return form;
    }

    @Test
    public void showsTheUsersValuesUnderTheFieldsetsLegend() {
        final Assignment user = Assignment.load(cm, cnx, "u1");
        user.getAddress().setLine1("Main Street 1");
        user.getContactInfo().setAlternativeMail("a@b.org");
        final Div div = new Div();
        FieldsetKey.PERSONAL_INFORMATION_FIELDSET.render(new TransactionContextImpl(cm, new MockHttpServletRequest("GET", "/SetUser"),
            new MockHttpServletResponse(), null, null), div, user, false, null, null);
        final String html = div.toString();
        // The legend and the label appear as their message keys, and the values set on the loaded
        // user appear as input values.
        assertTrue(html, html.contains("<legend>user.personalInformation</legend>"));
        assertTrue(html, html.contains("value='Main Street 1'"));
        assertTrue(html, html.contains("value='a@b.org'"));
        assertTrue(html, html.contains("<label for=''>user.alternativeMail</label>"));
    }

    @Test
    public void takesOverAddressMailAndExpirationDate() {
        final Assignment user = Assignment.load(cm, cnx, "u1");
        final UserForm form = post(user, "address1", "Main Street 1", "address2", "Floor 2", "alternativeMail", "a@b.org",
            "alternativeMailRule", "CHECK", "expirationDate", "2027-01-31");
        assertTrue(form.getErrors().isEmpty());
        assertEquals("Main Street 1", user.getAddress().getLine1());
        assertEquals("Floor 2", user.getAddress().getLine2());
        assertEquals("a@b.org", user.getContactInfo().getAlternativeMail());
        // The date-only expiration date becomes a timestamp at midnight of that day.
        assertEquals(Timestamp.valueOf("2027-01-31 00:00:00"), user.getExpirationDate());
    }

    @Test
    public void alternativeMailRulesRefuseWithTheirErrors() {
        // One user object receives every post below, so a post the fieldset accepts would carry
        // over into the next case.
        final Assignment user = Assignment.load(cm, cnx, "u1");
        // Each mail and rule pair yields its own error code under ALTERNATIVE_MAIL: CHECK with a
        // malformed or missing mail, and LEAVE or REMOVE when a mail is given.
        assertEquals("user.error.208", post(user, "alternativeMail", "no-mail", "alternativeMailRule", "CHECK")
            .getErrors().get(FieldsetKey.ALTERNATIVE_MAIL));
        assertEquals("user.error.206", post(user, "alternativeMailRule", "CHECK").getErrors().get(FieldsetKey.ALTERNATIVE_MAIL));
        assertEquals("user.error.205", post(user, "alternativeMail", "a@b.org", "alternativeMailRule", "LEAVE")
            .getErrors().get(FieldsetKey.ALTERNATIVE_MAIL));
        assertEquals("user.error.207", post(user, "alternativeMail", "a@b.org", "alternativeMailRule", "REMOVE")
            .getErrors().get(FieldsetKey.ALTERNATIVE_MAIL));
        // None of the refused posts stored a mail.
        assertNull(user.getContactInfo().getAlternativeMail());
        // CHANGE takes even "x" without an error and writes it to the user.
        assertTrue(post(user, "alternativeMail", "x", "alternativeMailRule", "CHANGE").getErrors().isEmpty());
        assertEquals("x", user.getContactInfo().getAlternativeMail());
    }
}

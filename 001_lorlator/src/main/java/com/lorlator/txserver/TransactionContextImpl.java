/*
 * Holds one request's state for the transaction code: servlet request and response, the user
 * session (null for a caller who is not signed in), a page buffer, and a JDBC connection.
 * getConnection takes that connection from the context manager's provider on its first call, and
 * close gives it back. Per-user answers such as locale, layout, access control and assignment come
 * from the session; without one, they fall back to the request or to none. The HTTP session also
 * keeps the anti-forgery token, which getCsrfToken creates and verifyCsrfToken checks, and
 * temporary files that are deleted when the session drops them.
 */
package com.lorlator.txserver;

import java.io.IOException;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.ecs.html.Body;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Html;

import com.google.common.base.Optional;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.LogicalDomain;
import com.lorlator.core.UserSession;
import com.lorlator.screen.Layout;
import com.lorlator.servlet.HttpResponse;
import com.lorlator.transaction.AuthenticationExpiredException;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.CommonEcsComponent;

/**
 * The context of one transaction request, made by the TransactionContainer that serves it.
 * The database connection is opened on first use and released by {@link #close()}. Made by
 * Spring for each REST request too, without a container (metaData null).
 */
public class TransactionContextImpl extends TransactionContext {

    static final String CSRF_PARAMETER = "csrfToken";

    /**
     * One generator, shared by every instance and thread, supplies the random bytes of all tokens.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final ContextManager contextManager;
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    final UserSession userSession;
    private final TransactionMetaData metaData;
    private final StringBuilder pageBuffer = new StringBuilder();
    /**
     * Null until getConnection first runs; close sets it back to null, so a later getConnection
     * fetches a fresh connection.
     */
    private Connection connection;
    /**
     * Null means not looked up yet, which differs from absent: absent means the lookup ran and
     * found no user, or there is no session.
     */
    private Optional<Assignment> assignment;
    private HttpResponse httpResponse;

    public TransactionContextImpl(ContextManager contextManager, HttpServletRequest request, HttpServletResponse response, UserSession userSession,
            TransactionMetaData metaData) {
        this.contextManager = contextManager;
        this.request = request;
        this.response = response;
        this.userSession = userSession;
        this.metaData = metaData;
    }

    @Override
    public ContextManager getContextManager() {
        return contextManager;
    }

    @Override
    public HttpServletRequest getRequest() {
        return request;
    }

    @Override
    public HttpServletResponse getResponse() {
        return response;
    }

    @Override
    public UserSession getUserSession() {
        return userSession;
    }

    @Override
    public boolean isPost() {
        return "POST".equalsIgnoreCase(request.getMethod());
    }

    @Override
    public void setResponse(HttpResponse response) {
        this.httpResponse = response;
    }

    /** The response that the transaction set, or null where it wrote the page itself. */
    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    @Override
    public Connection getConnection() {
        if (connection == null) {
            connection = contextManager.getConnectionProvider().getConnection(this);
        }
        return connection;
    }

    public void rollback() throws SQLException {
        // Rolls back only where a connection was actually opened and has auto-commit off; an
        // unopened connection is not opened just for this, and with auto-commit on there is
        // nothing pending.
        if (connection != null && !connection.getAutoCommit()) {
            connection.rollback();
        }
    }

    /** Releases the request's database connection. */
    public void close() {
        if (connection != null) {
            contextManager.getConnectionProvider().release(connection);
            connection = null;
        }
    }

    @Override
    public Optional<Assignment> assignment() {
        // The lookup runs at most once per request, and the result is cached whether present or
        // absent, so a user who is not found is not searched for again.
        if (assignment == null) {
            assignment = userSession == null ? Optional.<Assignment>absent()
                    : Optional.fromNullable(Assignment.find(contextManager, getConnection(), userSession.getUserId()));
        }
        return assignment;
    }

    @Override
    public Optional<String> assignmentId() {
        return userSession == null ? Optional.<String>absent() : Optional.of(userSession.getUserId());
    }

    public boolean isAuthenticated() {
        return userSession != null;
    }


    @Override
    public StringBuilder getPageBuffer() {
        return pageBuffer;
    }

    @Override
    public Locale getLocale() {
        return userSession == null ? request.getLocale() : userSession.getLocale();
    }

    @Override
    public MessageBundle getBundle() {
        return LocaleBundles.getBundle(getLocale());
    }

    @Override
    public Layout getLayout() {
        return userSession == null ? null : userSession.getLayout();
    }

    @Override
    public AccessControl getAccessControl() {
        return userSession == null ? null : userSession.getAccessControl();
    }

    @Override
    public String getBaseUrl() {
        String url = request.getRequestURL().toString();
        return url.substring(0, url.length() - request.getRequestURI().length()) + request.getContextPath();
    }

    @Override
    public String getTransactionUrl(String txCode) {
        // The result is relative to the server root, for example /ctx/SetUser under context path
        // /ctx.
        return request.getContextPath() + "/" + txCode;
    }

    @Override
    public String getDocumentRoot() {
        return getLayout() == null ? request.getContextPath() : getLayout().getDocumentRoot();
    }

    @Override
    public String getStringParameter(String name) {
        return request.getParameter(name);
    }

    @Override
    public boolean getYnParameter(String name) {
        // Only Y, in either case, counts as yes; a missing parameter (null) and every other value
        // give false.
        return "Y".equalsIgnoreCase(request.getParameter(name));
    }

    @Override
    public Html html(Body body) {
        Html html = new Html();
        html.setLang(getLocale().getLanguage());
        // The head comes only from a layout, so a request without a session gets an html element
        // holding just the body.
        if (getLayout() != null) {
            html.addElement(getLayout().head(contextManager, this, commonEcsComponent()));
        }
        return html.addElement(body);
    }

    @Override
    public CommonEcsComponent commonEcsComponent() {
        return new CommonEcsComponent();
    }

    /** The request's URL on https. */
    public String getSecureURL() {
        return withScheme("https");
    }

    /** The request's URL on http. */
    public String getNonSecureURL() {
        return withScheme("http");
    }

    private String withScheme(String scheme) {
        String url = request.getRequestURL().toString();
        String query = request.getQueryString();
        // Keeps everything from the first colon of the request URL, so only the scheme changes and
        // the port stays as it is; the query string, which getRequestURL leaves out, is added
        // back.
        return scheme + url.substring(url.indexOf(':')) + (query == null ? "" : "?" + query);
    }

    /** Refuses a user who signed in longer ago than the given number of seconds. */
    public void ensureMaxTimeSinceAuthn(Integer maxSeconds) throws AuthenticationExpiredException {
        HttpSession session = request.getSession(false);
        // The age is measured from the creation time of the HTTP session, and a request with no
        // session counts as expired; multiplying by 1000L keeps the millisecond limit in long
        // arithmetic.
        if (session == null || System.currentTimeMillis() - session.getCreationTime() > maxSeconds * 1000L) {
            throw new AuthenticationExpiredException();
        }
    }

    /** The session's anti-forgery token, made on first use. */
    public String getCsrfToken() {
        // A session is created here where none exists, so the token stored below is available to
        // the request that posts the form back.
        HttpSession session = request.getSession(true);
        String token = (String) session.getAttribute(CSRF_PARAMETER);
        if (token == null) {
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns each byte into 0 to 255, so each of the 16 bytes gives exactly
                // two lowercase hex digits, making a 32-character token.
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
            session.setAttribute(CSRF_PARAMETER, token);
        }
        return token;
    }

    /** Refuses a POST whose anti-forgery token is not the session's. */
    public void verifyCsrfToken() {
        // Only posts are checked; a request by any other method passes without a token.
        if (!isPost()) {
            return;
        }
        HttpSession session = request.getSession(false);
        String expected = session == null ? null : (String) session.getAttribute(CSRF_PARAMETER);
        // The check fails where there is no session, no token stored in it, or no matching
        // csrfToken parameter, and it throws rather than returning false.
        if (expected == null || !expected.equals(request.getParameter(CSRF_PARAMETER))) {
            throw new SecurityException(CSRF_PARAMETER);
        }
    }

    /** Whether the transaction (for the launch operation) needs a system administrator. */
    public boolean needSystemAdministrator(String txCode, String launchOperation) {
        // True only where the metadata's feature is SYSTEM_ADMINISTRATION; without metadata, as
        // for a REST controller with no EkpTxMeta, the answer is false.
        return metaData != null && metaData.feature() == Permission.SYSTEM_ADMINISTRATION;
    }

    public boolean isSystemAdministrator() {
        return userSession != null && userSession.getAccessControl().hasPermission(Permission.SYSTEM_ADMINISTRATION);
    }

    @Override
    public String getTxCode() {
        return metaData.getTxCode();
    }

    /** The domain the request was sent to, by its host name. */
    @Override
    public LogicalDomain getLogicalDomain() {
        String host = request.getServerName();
        return new LogicalDomain(host, host, host);
    }

    @Override
    public Form createHiddenFormWithCsrfToken(String action, String name) {
        Form form = new Form(action, Form.POST);
        form.setName(name);
        // The hidden field carries the session's token under the csrfToken name, which
        // verifyCsrfToken reads back when the form is posted.
        form.addElement(new Input(Input.HIDDEN, CSRF_PARAMETER, getCsrfToken()));
        return form;
    }

    /** Deletes the temporary file when the session ends. */
    public static void addTempFileToSession(HttpSession session, java.io.File file) {
        // The attribute name is the class name plus the file name, so two files with the same name
        // share one attribute; storing the second replaces the first, which unbinds it and deletes
        // the first file.
        session.setAttribute(TempFile.class.getName() + "." + file.getName(), new TempFile(file));
    }

    /** A temporary file of a session, deleted when the session lets it go. */
    private static final class TempFile implements javax.servlet.http.HttpSessionBindingListener, java.io.Serializable {

        private static final long serialVersionUID = 1L;

        private final java.io.File file;

        TempFile(java.io.File file) {
            this.file = file;
        }

        @Override
        public void valueUnbound(javax.servlet.http.HttpSessionBindingEvent event) {
            // The servlet container calls this when the attribute is removed or replaced, or when
            // the session is invalidated or expires.
            file.delete();
        }
    }
}

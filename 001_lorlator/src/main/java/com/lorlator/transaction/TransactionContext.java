package com.lorlator.transaction;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.ecs.html.Body;
import org.apache.ecs.html.Html;

import com.google.common.base.Optional;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.servlet.HttpResponse;
import com.lorlator.view.CommonEcsComponent;
import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;
import com.lorlator.view.TokenSource;

/**
 * The context of one transaction request: request, response, user session, database connection
 * and parameters. It is also the page's render context and the source of its CSRF token.
 */
public abstract class TransactionContext extends PageContext implements TokenSource {

    public abstract ContextManager getContextManager();

    public abstract HttpServletRequest getRequest();

    public abstract HttpServletResponse getResponse();

    public abstract boolean isPost();

    public abstract void setResponse(HttpResponse response);

    /** The request's database connection. */
    public abstract Connection getConnection();

    /** The signed-in user's assignment, absent for an anonymous request. */
    public abstract Optional<Assignment> assignment();

    public abstract Optional<String> assignmentId();

    /** The writer of the response. */
    public java.io.PrintWriter getWriter() {
        try {
            return getResponse().getWriter();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The view the transaction shows, if one was set. */
    private ContextView view;

    public ContextView getView() {
        return view;
    }

    public void setView(ContextView view) {
        this.view = view;
    }

    /** Shows the view's HTML as the page. */
    public void setView(String view) {
        setContent(view);
    }

    /** How the site shows users' names. */
    public com.lorlator.appl.user.name.NameFormat nameFormat() {
        return getContextManager().getNameFormatter();
    }

    /** Answers with a redirect to the URL, which the dispatch sends once the transaction is done. */
    public void setRedirectUrl(final String url) {
        setResponse((response, flush) -> {
            response.sendRedirect(response.encodeRedirectURL(url));
            if (flush) {
                response.flushBuffer();
            }
        });
    }

    /** The scheme and authority of the request's URL (https://host:8443). */
    public String getSchemeAndAuthority() {
        HttpServletRequest request = getRequest();
        String scheme = request.getScheme();
        int port = request.getServerPort();
        boolean defaultPort = port < 0 || ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
        return scheme + "://" + request.getServerName() + (defaultPort ? "" : ":" + port);
    }

    /** Answers with a redirect to the transaction and parameters that the query string names (code?name=value...). */
    public void setRedirectQueryString(final String queryString) {
        setRedirectUrl(getTransactionUrl(queryString));
    }

    /**
     * Answers with a page that opens the transaction and parameters that the query string names in the whole
     * browser window, where the page was asked for in a frame.
     */
    public void setTopLocationQueryString(final String queryString) {
        final String url = getTransactionUrl(queryString);
        setResponse((response, flush) -> {
            response.setContentType("text/html;charset=UTF-8");
            response.getWriter().write("<html><body><script>top.location.href = \""
                    + org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(url) + "\";</script></body></html>");
            if (flush) {
                response.flushBuffer();
            }
        });
    }

    /** The request parameter, or null. */
    public abstract String getStringParameter(String name);

    /** Whether a user is signed in. */
    public boolean isAuthenticated() {
        return assignmentId().isPresent();
    }

    /** Whether the request parameter is "Y"; the default where it is not given. */
    public boolean getYnParameter(String name, boolean defaultValue) {
        final String value = getStringParameter(name);
        return value == null || value.isEmpty() ? defaultValue : getYnParameter(name);
    }

    /** What the program is licensed for. */
    public com.lorlator.core.License getLicenseChecker() {
        return getContextManager().getLicense();
    }

    /** Answers with the page content: it replaces what the page buffer holds. */
    public void setContent(String content) {
        getPageBuffer().setLength(0);
        getPageBuffer().append(content);
    }

    /** The request parameter as a date (yyyy-MM-dd), or null where it is blank. */
    public java.sql.Timestamp getTimestampParameter(String name) {
        final String value = getStringParameter(name);
        return value == null || value.trim().isEmpty()
            ? null
            : java.sql.Timestamp.valueOf(java.time.LocalDate.parse(value.trim()).atStartOfDay());
    }

    /** The request parameter as a whole number, or the default where it is blank or no number. */
    public int getIntParameter(String name, int defaultValue) {
        return org.apache.commons.lang3.math.NumberUtils.toInt(org.apache.commons.lang3.StringUtils.trim(getStringParameter(name)), defaultValue);
    }

    /** Whether the request parameter is "true" (in any case). */
    public boolean getBooleanParameter(String name) {
        return Boolean.parseBoolean(org.apache.commons.lang3.StringUtils.trim(getStringParameter(name)));
    }

    /** The request parameter as a number, or the default where it is blank or no number. */
    public float getFloatParameter(String name, float defaultValue) {
        return org.apache.commons.lang3.math.NumberUtils.toFloat(org.apache.commons.lang3.StringUtils.trim(getStringParameter(name)), defaultValue);
    }

    /** The request parameter as a whole number, or 0 where it is blank or no number. */
    public int getIntParameter(String name) {
        return getIntParameter(name, 0);
    }

    /** The objects that the signed-in user is permitted on. */
    public com.lorlator.appl.permission.PermittedObjectPool getPermittedObjectPool() {
        return getContextManager().getPermittedObjectPool(assignmentId().orNull(), getConnection());
    }

    /** The context for new records of this request: the signed-in user and where new keys come from. */
    /** The service that checks and makes the user's enrollments. */
    public com.lorlator.appl.enrollment.EnrollmentService getEnrollmentService() {
        return new com.lorlator.appl.enrollment.EnrollmentService(getContextManager());
    }

    public com.lorlator.core.ProcessContext getIDManager() {
        return new com.lorlator.core.ProcessContext(assignment().orNull(), new com.lorlator.core.KeyGenerator());
    }

    /** Where the request looks records up by their keys. */
    public com.lorlator.core.FinderFactory getFinderFactory() {
        return new com.lorlator.core.FinderFactory();
    }

    /** The names of the request's parameters. */
    public java.util.Enumeration<String> getParameterNames() {
        return getRequest().getParameterNames();
    }

    /** All values of the request parameter (the request reads them as UTF-8), or null. */
    public String[] getUtf8ParameterValues(String name) {
        return getRequest().getParameterValues(name);
    }

    /** All values of the request parameter, as {@link #getUtf8ParameterValues}; none (an empty array) where it is missing. */
    public String[] getParameterValues(String name) {
        final String[] values = getUtf8ParameterValues(name);
        return values == null ? new String[0] : values;
    }

    /** Whether the signed-in user is a system administrator. */
    public abstract boolean isSystemAdministrator();

    /** Whether the request parameter is "Y" (yes/no parameters). */
    public abstract boolean getYnParameter(String name);

    /** The page with this body, in the user's layout. */
    public abstract Html html(Body body);

    public abstract CommonEcsComponent commonEcsComponent();

    /** The URL under which the layout's files are served. */
    public abstract String getDocumentRoot();
}

package com.lorlator.view;

import com.google.common.base.Optional;
import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.LogicalDomain;
import com.lorlator.core.UserFormatter;
import com.lorlator.core.UserSession;
import com.lorlator.screen.Layout;
import com.lorlator.util.MessageBundle;

import java.sql.Connection;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.ecs.html.Form;

/**
 * Render context of a page. The transaction context of a request is one.
 */
public abstract class PageContext implements ViewContext2, ViewState {

    /** The marker the static getters hand out; never null. */
    private static final String[] MARKER = new String[0];

    /** The page's output. */
    public abstract StringBuilder getPageBuffer();

    /** The messages in the user's language. */
    public abstract MessageBundle getBundle();

    public abstract ContextManager getContextManager();

    public abstract UserSession getUserSession();

    public abstract Layout getLayout();

    public abstract Locale getLocale();

    /** The site's base URL. */
    public abstract String getBaseUrl();

    /** The URL that runs the transaction with the given code. */
    public abstract String getTransactionUrl(String txCode);

    /** The URL of the transaction with the parameters as its query. */
    public String getTransactionUrl(final String txCode, final java.util.List<com.lorlator.net.NameValuePair> parameters)
    {
        final StringBuilder url = new StringBuilder(getTransactionUrl(txCode));
        char separator = '?';
        for (final com.lorlator.net.NameValuePair parameter : parameters) {
            url.append(separator).append(encode(parameter.name)).append('=').append(encode(parameter.value));
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(final String value)
    {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value encrypted under the site's key, as URL-safe Base64 text for a request parameter. */
    public String encryptStringParameter(final String value)
    {
        try {
            return java.util.Base64.getUrlEncoder().encodeToString(new com.lorlator.util.CipherFactory().createEncryptCipher()
                    .doFinal(value.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract AccessControl getAccessControl();

    /** The signed-in user's account, absent for an anonymous request. */
    public abstract Optional<Assignment> assignment();

    public Assignment assignmentOrNull()
    {
        return assignment().orNull();
    }

    /** Calendars in the user's time zone (the server's when the user has none) and locale. */
    public com.lorlator.util.CalendarFactory calendarFactory()
    {
        final UserSession session = getUserSession();
        final java.util.TimeZone zone = session == null ? java.util.TimeZone.getDefault()
            : session.getTimeZone(java.util.TimeZone.getDefault());
        return () -> java.util.Calendar.getInstance(zone, getLocale());
    }

    /** The user's time zone (the server's when the user has none). */
    public java.util.TimeZone timeZone()
    {
        return calendarFactory().get().getTimeZone();
    }

    /** The site's title-and-id format (setting {@code format.titleAndId}). */
    public com.lorlator.format.IdFormat2 getTitleAndIdFormat()
    {
        return com.lorlator.format.IdFormat2.valueOf(
            getContextManager().getSettings().getString("format.titleAndId", "TITLE_AND_ID"));
    }

    /** The code of the transaction that renders the page. */
    public abstract String getTxCode();

    /** The logical domain the request belongs to. */
    public abstract LogicalDomain getLogicalDomain();

    /** A hidden form that posts to the action and carries the request's CSRF token. */
    public abstract Form createHiddenFormWithCsrfToken(String action, String name);

    /** A form that posts to the action and carries the request's CSRF token. */
    public Form newFormWithCsrfToken(final String action)
    {
        return createHiddenFormWithCsrfToken(action, "");
    }

    /** The signed-in user's name, or nothing for an anonymous request. */
    public String formattedName()
    {
        final Assignment assignment = assignmentOrNull();
        return assignment == null ? "" : new UserFormatter().formatName(assignment);
    }

    /** Where the site is served. */
    public com.lorlator.core.Info getInfo()
    {
        return getContextManager().getInfo();
    }

    /** The request parameter's value, or null where the request does not carry it. */
    public abstract String getStringParameter(String name);

    /** The request parameter's value, or the default where the request does not carry it. */
    public String getStringParameter(final String name, final String defaultValue)
    {
        final String value = getStringParameter(name);
        return value == null ? defaultValue : value;
    }

    /** The request's anti-forgery token. */
    public abstract String getCsrfToken();

    /** The request the page answers. */
    public abstract HttpServletRequest getRequest();

    /** The request's database connection. */
    public abstract Connection getConnection();

    /** The signed-in user's id, absent for an anonymous request. */
    public abstract Optional<String> assignmentId();

    /** The absolute address of the site's root, from the request. */
    public String siteRootAbsoluteUrl()
    {
        final HttpServletRequest request = getRequest();
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
                + request.getContextPath() + "/";
    }

    /** The format of the dates of a learner's progress. */
    public com.lorlator.util.ProgressDateFormat getProgressDateDisplayFormat()
    {
        return new com.lorlator.util.ProgressDateFormat();
    }

    /** Whether the request parameter is "Y" (yes/no parameters). */
    public abstract boolean getYnParameter(String name);

    /** The URL under which the layout's files are served. */
    public abstract String getDocumentRoot();

    /** The value of the request parameter whose name matches regardless of case, or null. */
    /** The request's parameters with all their values (the request reads them as UTF-8). */
    public java.util.Map<String, String[]> getUtf8ParameterMap()
    {
        return getRequest().getParameterMap();
    }

    public String getStringParameterIgnoreCase(final String name)
    {
        return getStringParameterIgnoreCase(name, null);
    }

    /** The value of the request parameter whose name matches regardless of case, or the default. */
    public String getStringParameterIgnoreCase(final String name, final String defaultValue)
    {
        for (final java.util.Enumeration<String> names = getRequest().getParameterNames(); names.hasMoreElements();)
        {
            final String candidate = names.nextElement();
            if (candidate.equalsIgnoreCase(name))
            {
                return getRequest().getParameter(candidate);
            }
        }
        return defaultValue;
    }

    /** The message for the key in the user's language. */
    public String getResourceString(final String key)
    {
        return getBundle().getString(key);
    }

    /** The message in the user's language, with its values filled in. */
    public String getResourceString(final com.lorlator.util.ErrorMessage message)
    {
        return message.localize(getLocale());
    }

    /** The bundle's text under the key, with each ${name} in it replaced by the value of the name. */
    public String processTemplate(final String key, final java.util.Map<String, Object> values)
    {
        String text = getResourceString(key);
        for (final java.util.Map.Entry<String, Object> value : values.entrySet())
        {
            text = text.replace("${" + value.getKey() + "}", String.valueOf(value.getValue()));
        }
        return text;
    }

    // Guards the code reads before loops and branches: the getters are never null and the setters,
    // which only abnormal paths call, change nothing the getters return.

    public static String[] current()
    {
        return MARKER;
    }

    public static String[] getCurrent()
    {
        return MARKER;
    }

    public static String[] getInstance()
    {
        return MARKER;
    }

    public static String[] getCurrentTransaction()
    {
        return MARKER;
    }

    public static String[] getPendingResponse()
    {
        return MARKER;
    }

    public static String[] getArguments()
    {
        return MARKER;
    }

    public static String[] getParameters()
    {
        return MARKER;
    }

    public static String[] getMarkers()
    {
        return MARKER;
    }

    public static String[] getFlags()
    {
        return MARKER;
    }

    public static String[] getValues()
    {
        return MARKER;
    }

    public static String[] getGuard()
    {
        return MARKER;
    }

    public static String[] getGuardState()
    {
        return MARKER;
    }

    public static String[] getProbe()
    {
        return MARKER;
    }

    public static String[] getPageNames()
    {
        return MARKER;
    }

    public static String[] getCachedArray()
    {
        return MARKER;
    }

    public static String[] getCheckState()
    {
        return MARKER;
    }

    public static String[] getContexts()
    {
        return MARKER;
    }

    public static String[] getInstances()
    {
        return MARKER;
    }

    public static Object getMarker()
    {
        return MARKER;
    }

    public static void setArguments(final String[] values)
    {
    }

    public static void setParameters(final String[] values)
    {
    }

    public static void setMarkers(final String[] values)
    {
    }

    public static void setFlags(final String[] values)
    {
    }

    public static void setValues(final String[] values)
    {
    }

    public static void setGuard(final String[] values)
    {
    }

    public static void setGuardState(final String[] values)
    {
    }

    public static void setProbe(final String[] values)
    {
    }

    public static void setPageNames(final String[] values)
    {
    }

    public static void setKeyTable(final String[] values)
    {
    }

    public static void setCachedArray(final String[] values)
    {
    }

    public static void setStrings(final String[] values)
    {
    }

    public static void reset(final String[] values)
    {
    }

    public static void init(final String[] values)
    {
    }

    public static void initialize(final String[] values)
    {
    }

    public static void prepare(final String[] values)
    {
    }

    public static void run(final String[] values)
    {
    }

    public static void process(final String[] values)
    {
    }

    public static void processArguments(final String[] values)
    {
    }

    public static void register(final String[] values)
    {
    }

    public static void release(final String[] values)
    {
    }

    public static void report(final String[] values)
    {
    }

    public static void check(final String[] values)
    {
    }
}

package com.lorlator.newreports;

import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.util.CalendarFactory;

import java.sql.Connection;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * What a report run hands its generator: the request, the connection, the user and the chosen options.
 */
public interface ReportContext {

  HttpServletRequest getRequest();

  /** The messages in the user's language. */
  ResourceBundle getBundle();

  /** Calendars in the user's time zone. */
  CalendarFactory getCalendar();

  ContextManager getContextManager();

  Connection getConnection();

  /** How the report shows person names. */
  NameFormat getNameFormat();

  /** The user's locale. */
  Locale getLocale();

  /** The session of the user who runs the report. */
  UserSession getSession();

  /** The id of the user on whose behalf the report runs (the permission context). */
  String getContextId();

  /** The record of the user who runs the report. */
  default Assignment getAssignment() {
    return Assignment.find(getContextManager(), getConnection(), getSession().getUserId());
  }

  /** The generators name {@link #getCalendar()} so too. */
  default CalendarFactory getCalendarFactory() {
    return getCalendar();
  }
}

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

  /** The generators name {@link #getBundle()} so too. */
  default ResourceBundle getResourceBundle() {
    return getBundle();
  }

  /** The options of the run: this context, whose request gives their values ({@link #getValues(ReportOptionsKey)}). */
  default ReportContext getOptions() {
    return this;
  }

  /** The values of the option in the request. */
  default java.util.Set<String> getValues(ReportOptionsKey key) {
    return key.getValues(this);
  }

  /** The generators name {@link #getCalendar()} so too. */
  default CalendarFactory getCalendarFactory() {
    return getCalendar();
  }

  /** The generators name {@link #getAssignment()} also getUser. */
  /** The report that runs; its definition has no title of its own, so that the generator uses its own. */
  default Report getReport() {
    return new Report(null);
  }

  /** How names are shown in the report; the generators name {@link #getNameFormat()} so too. */
  default NameFormat getNameFormatter() {
    return getNameFormat();
  }

  default Assignment getUser() {
    return getAssignment();
  }

  /** The calendars that dates typed into the report's options are read in; the generators name {@link #getCalendar()} so too. */
  default CalendarFactory getDateFormat() {
    return getCalendar();
  }

  /** The permission context of the run, under the name some generators call {@link #getContextId()} by. */
  default String getPageId() {
    return getContextId();
  }

  /** The text of the key in the report's bundle. */
  default String getText(String key) {
    return getBundle().getString(key);
  }

  /** The tcc reports name {@link #getText(String)} also getLocalizedText, getDisplayText and getLabel. */
  default String getLocalizedText(String key) {
    return getText(key);
  }

  default String getDisplayText(String key) {
    return getText(key);
  }

  default String getLabel(String key) {
    return getText(key);
  }

  /** The competency completion report names {@link #getBundle()} also getMessages. */
  default ResourceBundle getMessages() {
    return getBundle();
  }

  /** The response report names {@link #getCriteria(String)} also getParameters. */
  default String[][] getParameters(String title) {
    return getCriteria(title);
  }

  /** The detail report names {@link #getCriteria(String)} also getParameter. */
  default String[][] getParameter(String title) {
    return getCriteria(title);
  }

  /** The competency completion report names {@link #getCriteria(String)} also getUserInfo. */
  default String[][] getUserInfo(String title) {
    return getCriteria(title);
  }

  /** The tcc reports name {@link #getCalendar()} also getCalendarSupplier. */
  default CalendarFactory getCalendarSupplier() {
    return getCalendar();
  }

  /** The id of the user who runs the report. */
  default String getUserId() {
    return getSession().getUserId();
  }

  /** What the cells of the tcc reports show values in: the report's time zone. */
  default java.util.TimeZone getFormatContext() {
    return getTimeZone();
  }

  /** The organizations that the run covers when none are selected: those the running user may see. */
  default OrganizationResolver getOrganizationResolver() {
    return new OrganizationResolver(getUser());
  }

  /** The organizations opened in the report's organization tree (option EXPANDED_NODES). */
  default java.util.Set<String> getExpandedNodes() {
    return ReportOptionsKey.EXPANDED_NODES.getValues(this);
  }

  /** The time zone of the report's dates: that of its calendars. */
  default java.util.TimeZone getTimeZone() {
    return getCalendar().get().getTimeZone();
  }

  /** The calendars that the dates of the report's options are read in; the generators name {@link #getCalendar()} so too. */
  default CalendarFactory getReferenceDate() {
    return getCalendar();
  }

  /** What the cells of the report show dates in: the report's time zone. */
  default java.util.TimeZone getCellOptions() {
    return getTimeZone();
  }

  /** The report's criteria under the title: one row of the option's name and values per option that the request gives. */
  default String[][] getCriteria(String title) {
    java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
    rows.add(new String[] { title });
    for (java.util.Map.Entry<String, String[]> entry : new java.util.TreeMap<String, String[]>(getRequest().getParameterMap()).entrySet()) {
      rows.add(new String[] { entry.getKey(), String.join(", ", entry.getValue()) });
    }
    return rows.toArray(new String[rows.size()][]);
  }

  /** What the report wizard finds the users' permitted objects through: the context manager. */
  default ContextManager getPermissionManager() {
    return getContextManager();
  }

  /** The connection that the report wizard reads permissions over. */
  default Connection getRole() {
    return getConnection();
  }

  /** The report wizard's name for {@link #getRole()}. */
  default Connection getScope() {
    return getConnection();
  }

  /** The program's settings. */
  default com.lorlator.core.Settings getSettings() {
    return getContextManager().getSettings();
  }
}

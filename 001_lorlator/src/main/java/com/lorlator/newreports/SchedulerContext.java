package com.lorlator.newreports;

import com.lorlator.appl.user.Assignment;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.archive.DefaultCharset;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.LocaleBundles;
import com.mockobjects.servlet.MockHttpServletRequest;

import java.sql.Connection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * The context of a report run that the scheduler starts rather than a user's request.
 */
public class SchedulerContext implements ReportContext {

  private final ContextManager cm;

  private final Connection cx;

  private final Assignment assignment;

  private final Map<String, String[]> options;

  private Assignment owner;

  /**
   * @param assignment the user the report runs for
   * @param optionsString the report's options (see {@link ReportOptions#parse(String)}); blank for a wizard report
   * @param ownerId the key of the schedule (the context does not keep it)
   */
  public SchedulerContext(ContextManager cm, Connection cx, Assignment assignment, String optionsString, String ownerId,
      String reportName) {
    this.cm = cm;
    this.cx = cx;
    this.assignment = assignment;
    this.options = optionsString == null || optionsString.trim().isEmpty()
        ? new HashMap<String, String[]>() : ReportOptions.parse(optionsString);
  }

  /** A request that carries the report's options as its parameters. */
  @Override
  public HttpServletRequest getRequest() {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setupGetParameterMap(options);
    for (Map.Entry<String, String[]> option : options.entrySet()) {
      request.setupAddParameter(option.getKey(), option.getValue());
    }
    return request;
  }

  @Override
  public ResourceBundle getBundle() {
    return LocaleBundles.getBundle(getLocale());
  }

  @Override
  public CalendarFactory getCalendar() {
    return () -> Calendar.getInstance(getLocale());
  }

  @Override
  public ContextManager getContextManager() {
    return cm;
  }

  @Override
  public Connection getConnection() {
    return cx;
  }

  @Override
  public NameFormat getNameFormat() {
    return cm.getNameFormat();
  }

  @Override
  public Locale getLocale() {
    return assignment.getLocale() == null ? Locale.getDefault() : assignment.getLocale();
  }

  @Override
  public UserSession getSession() {
    return new UserSession(assignment.getUserId());
  }

  @Override
  public String getContextId() {
    return assignment.getUserId();
  }

  @Override
  public Assignment getUser() {
    return assignment;
  }

  /** The owner of the wizard report that runs; null for a report run by its options. */
  public Assignment getOwner() {
    return owner;
  }

  public void setOwner(Assignment owner) {
    this.owner = owner;
  }

  /** The character set of the report's file: the default one. */
  public String getCharsetName() {
    return DefaultCharset.get().name();
  }

  /** The format of the report: its FORMAT option. */
  public ReportFormat getFormat() {
    String[] format = options.get(ReportOptionsKey.FORMAT.toString());
    return ReportFormat.fromString(format == null || format.length == 0 ? null : format[0]);
  }
}

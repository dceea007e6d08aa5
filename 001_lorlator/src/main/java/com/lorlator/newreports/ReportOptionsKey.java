package com.lorlator.newreports;

import com.lorlator.core.ContextManager;

import javax.servlet.http.HttpServletRequest;

/**
 * A report option; its name is the name of the request parameter that carries the option's value.
 */
public class ReportOptionsKey {

  public static final ReportOptionsKey ACCOUNT_STATE = new ReportOptionsKey("ACCOUNT_STATE");

  public static final ReportOptionsKey ATTRIBUTES = new ReportOptionsKey("ATTRIBUTES");

  public static final ReportOptionsKey CERTIFICATIONS = new ReportOptionsKey("CERTIFICATIONS");

  public static final ReportOptionsKey CERTIFICATION_GROUPS = new ReportOptionsKey("CERTIFICATION_GROUPS");

  public static final ReportOptionsKey CODE = new ReportOptionsKey("CODE");

  public static final ReportOptionsKey COURSES = new ReportOptionsKey("COURSES");

  public static final ReportOptionsKey DATE = new ReportOptionsKey("DATE");

  public static final ReportOptionsKey DATE_RANGE = new ReportOptionsKey("DATE_RANGE");

  public static final ReportOptionsKey DATE_SPEC = new ReportOptionsKey("DATE_SPEC");

  public static final ReportOptionsKey DEFINITION_ID = new ReportOptionsKey("DEFINITION_ID");

  public static final ReportOptionsKey END_DATE = new ReportOptionsKey("END_DATE");

  public static final ReportOptionsKey EXCLUDED_TEXT = new ReportOptionsKey("EXCLUDED_TEXT");

  public static final ReportOptionsKey EXTRA_SELECTIONS = new ReportOptionsKey("EXTRA_SELECTIONS");

  public static final ReportOptionsKey FILTER = new ReportOptionsKey("FILTER");

  public static final ReportOptionsKey FILTERS = new ReportOptionsKey("FILTERS");

  public static final ReportOptionsKey FORMAT = new ReportOptionsKey("FORMAT");

  public static final ReportOptionsKey FROM_DATE = new ReportOptionsKey("FROM_DATE");

  public static final ReportOptionsKey GROUP = new ReportOptionsKey("GROUP");

  public static final ReportOptionsKey GROUPS = new ReportOptionsKey("GROUPS");

  public static final ReportOptionsKey HIERARCHY = new ReportOptionsKey("HIERARCHY");

  public static final ReportOptionsKey ID = new ReportOptionsKey("ID");

  public static final ReportOptionsKey INCLUDED_TEXT = new ReportOptionsKey("INCLUDED_TEXT");

  public static final ReportOptionsKey INCLUDE_EXPIRED = new ReportOptionsKey("INCLUDE_EXPIRED");

  public static final ReportOptionsKey INCLUDE_INACTIVE = new ReportOptionsKey("INCLUDE_INACTIVE");

  public static final ReportOptionsKey INVITATION_STATUS = new ReportOptionsKey("INVITATION_STATUS");

  public static final ReportOptionsKey JOB_PROFILE_ORGANIZATION = new ReportOptionsKey("JOB_PROFILE_ORGANIZATION");

  public static final ReportOptionsKey KEYWORD = new ReportOptionsKey("KEYWORD");

  public static final ReportOptionsKey LOGIN_NAME = new ReportOptionsKey("LOGIN_NAME");

  public static final ReportOptionsKey MEMBER_IDS = new ReportOptionsKey("MEMBER_IDS");

  public static final ReportOptionsKey MEMBER_SCOPES = new ReportOptionsKey("MEMBER_SCOPES");

  public static final ReportOptionsKey NAME = new ReportOptionsKey("NAME");

  public static final ReportOptionsKey ORGANIZATION = new ReportOptionsKey("ORGANIZATION");

  public static final ReportOptionsKey ORGANIZATIONS = new ReportOptionsKey("ORGANIZATIONS");
  public static final ReportOptionsKey EXPANDED_NODES = new ReportOptionsKey("EXPANDED_NODES");

  public static final ReportOptionsKey PARENT_ID = new ReportOptionsKey("PARENT_ID");

  public static final ReportOptionsKey REFERENCE_DATE = new ReportOptionsKey("REFERENCE_DATE");

  public static final ReportOptionsKey REPORT_ID = new ReportOptionsKey("REPORT_ID");

  public static final ReportOptionsKey ROLES = new ReportOptionsKey("ROLES");

  public static final ReportOptionsKey SELECTED_FILTERS = new ReportOptionsKey("SELECTED_FILTERS");

  public static final ReportOptionsKey SELECTED_KEYS = new ReportOptionsKey("SELECTED_KEYS");

  public static final ReportOptionsKey START_DATE = new ReportOptionsKey("START_DATE");

  public static final ReportOptionsKey STATUS = new ReportOptionsKey("STATUS");

  public static final ReportOptionsKey STATUSES = new ReportOptionsKey("STATUSES");

  public static final ReportOptionsKey TERM_KEYS = new ReportOptionsKey("TERM_KEYS");

  public static final ReportOptionsKey TOTAL_ANY = new ReportOptionsKey("TOTAL_ANY");

  public static final ReportOptionsKey TO_DATE = new ReportOptionsKey("TO_DATE");

  public static final ReportOptionsKey TYPE = new ReportOptionsKey("TYPE");

  public static final ReportOptionsKey USER = new ReportOptionsKey("USER");

  public static final ReportOptionsKey USERS = new ReportOptionsKey("USERS");

  public static final ReportOptionsKey USER_NAMES = new ReportOptionsKey("USER_NAMES");

  public static final ReportOptionsKey USER_SEARCH = new ReportOptionsKey("USER_SEARCH");

  public static final ReportOptionsKey USER_STATUSES = new ReportOptionsKey("USER_STATUSES");

  public static final ReportOptionsKey WEEK = new ReportOptionsKey("WEEK");

  public static final ReportOptionsKey YEAR = new ReportOptionsKey("YEAR");

  /** The options of the competency matrix report (R140): the users' dealer locations, managers and employee types,
   *  whether its lines are grouped, and whether only completed competencies count. */
  public static final ReportOptionsKey DEALER_LOCATIONS = new ReportOptionsKey("DEALER_LOCATIONS");

  public static final ReportOptionsKey MANAGERS = new ReportOptionsKey("MANAGERS");

  public static final ReportOptionsKey EMPLOYEE_TYPES = new ReportOptionsKey("EMPLOYEE_TYPES");

  public static final ReportOptionsKey GROUPED = new ReportOptionsKey("GROUPED");

  public static final ReportOptionsKey COMPLETED = new ReportOptionsKey("COMPLETED");

  /** The short keys of the assessment report: the exam (o), and the first (g) and last (h) day of its attempts. */
  public static final ReportOptionsKey o = new ReportOptionsKey("o");

  public static final ReportOptionsKey g = new ReportOptionsKey("g");

  public static final ReportOptionsKey h = new ReportOptionsKey("h");

  private final String name;

  protected ReportOptionsKey(String name) {
    this.name = name;
  }

  /** The value of this option in the report's request, null where it is not given. */
  public String getValue(ReportContext context) {
    return context.getRequest().getParameter(name);
  }

  /** The values of this option in the report's request, none where it is not given. */
  public java.util.Set<String> getValues(ReportContext context) {
    String[] values = context.getRequest().getParameterValues(name);
    return values == null ? new java.util.LinkedHashSet<String>() : new java.util.LinkedHashSet<String>(java.util.Arrays.asList(values));
  }

  // The generators name getValues also getValueSet.
  public java.util.Set<String> getValueSet(ReportContext context) {
    return getValues(context);
  }

  // The tcc reports name getValues also getSelectedValues.
  public java.util.Set<String> getSelectedValues(ReportContext context) {
    return getValues(context);
  }

  /** The values selected for this option (e.g. the nodes chosen in a hierarchy), none where none is given. */
  public java.util.Set<String> getSelections(ReportContext context) {
    return getValues(context);
  }

  /** The value of this option in the request, blank where it is not given. */
  public String resolve(ContextManager contextManager, HttpServletRequest request) {
    String value = request.getParameter(name);
    return value == null ? "" : value.trim();
  }

  /** Flow flag read by loops of the report helpers: 0. */
  public static int primaryFlag() {
    return 0;
  }

  /** Flow flag read by loops of the report helpers: not 0. */
  public static int secondaryFlag() {
    return 1;
  }

  @Override
  public String toString() {
    return name;
  }
}

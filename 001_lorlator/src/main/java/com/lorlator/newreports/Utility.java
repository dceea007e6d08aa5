package com.lorlator.newreports;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.base.Splitter;
import com.google.common.collect.FluentIterable;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.objects.ObjectType;
import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.DatabaseType;
import com.lorlator.clock.SqlBuilder;
import com.lorlator.appl.exam.ExamType;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.permission.PermissionValue;
import com.lorlator.appl.report.ReportColumn;
import com.lorlator.appl.user.UserStatus;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.newreports.reportOptionsKey.CertificationExamKey;
import com.lorlator.newreports.reportOptionsKey.EvaluationExamId;
import com.lorlator.newreports.reportOptionsKey.SkillsExamKey;
import com.lorlator.newreports.reportOptionsKey.SupervisorAssessmentKey;
import com.lorlator.newreports.reportOptionsKey.Survey;
import com.lorlator.newreports.reportOptionsKey.Test;
import com.lorlator.newreports.reportOptionsKey.UserAttr;
import com.lorlator.screen.Layout;
import com.lorlator.screen.FieldRenderer;
import com.lorlator.render.HtmlFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.FormElements;
import com.lorlator.util.DateInputBuilder;
import com.lorlator.util.TextUtils;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.RequestParams;
import com.lorlator.util.JdbcUtil;
import com.lorlator.util.HtmlEscaper;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.CellModel;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Input;

/**
 * Provides utility methods for report processing, parameter handling, query construction,
 * SQL filter generation, HTML formatting, and string manipulation.
 */
public final class Utility {

  // ==========================================
  // Constants & Static State
  // ==========================================

  public static final String PRIMARY_TEXT;

  public static final String SECONDARY_TEXT;

  private static final String EMP_VALUE = "";

  /** Encoded string table, filled by the static initializer. */
  private static final String[] ENCODED_STRINGS;

  /** Lazily decoded entries of {@link #ENCODED_STRINGS}. */
  private static final String[] DECODED_STRINGS;

  static {
    // Splits the two encoded blocks into length-prefixed segments and unmasks each segment.
    String[] table = new String[159];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int segmentLength = 13;
    int seed = 188;
    boolean secondBlock = false;
    int position = -1;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 241; break;
          case 1: mask = 110; break;
          case 2: mask = 205; break;
          case 3: mask = 170; break;
          case 4: mask = 21; break;
          case 5: mask = 106; break;
          default: mask = 7; break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < encodedLength) {
        segmentLength = encoded.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      encoded = "";
      encodedLength = encoded.length();
      segmentLength = 4;
      seed = 67;
      position = -1;
    }
    ENCODED_STRINGS = table;
    DECODED_STRINGS = new String[159];
    SECONDARY_TEXT = decode(23016, 7422);
    PRIMARY_TEXT = decode(23034, 6430);
  }

  // ==========================================
  // Utility Class Configuration
  // ==========================================

  private Utility() {
    // Private constructor to prevent instantiation.
  }

  // ==========================================
  // Request Parameter Handling
  // ==========================================

  /**
   * Retrieves a trimmed request parameter corresponding to the specified name. When the value
   * starts and ends with the enclosing marker, the first and last characters are removed.
   *
   * @param name request parameter name
   * @param request HTTP request
   * @return associated parameter
   */
  public static String getUnquotedParam(String name, HttpServletRequest request) {
    String value = RequestParams.get(name + decode(22949, 25848), request, EMP_VALUE).trim();
    if (!value.startsWith("") || !value.endsWith("")) {
      return value;
    }
    return value.substring(1, value.length() - 1);
  }

  /**
   * Identical to {@code getUnquotedParam}, except the result is split into a set.
   *
   * @param name
   * @param request
   * @return set of strings
   */
  public static Set<String> getParamAsSet(String name, HttpServletRequest request) {
    return new HashSet<>(HtmlUtil.split(getUnquotedParam(name, request), EMP_VALUE));
  }

  // The tcc and thales reports name getUnquotedParam also getParameter, and getParamAsSet also getParameterValues.
  public static String getParameter(String name, HttpServletRequest request) {
    return getUnquotedParam(name, request);
  }

  public static Set<String> getParameterValues(String name, HttpServletRequest request) {
    return getParamAsSet(name, request);
  }

  /**
   * Retrieves a trimmed request parameter corresponding to the specified name, removes the
   * enclosing marker characters when present and passes the result through
   * {@link HtmlEscaper}.
   *
   * @param name request parameter name
   * @param request HTTP request
   * @return associated parameter
   */
  public static String getCleanedParam(String name, HttpServletRequest request) {
    String value = RequestParams.get(name + decode(22883, 450), request, EMP_VALUE).trim();
    if (value.startsWith("") && value.endsWith("")) {
      value = value.substring(1, value.length() - 1);
    }
    return HtmlEscaper.replace(value, decode(22916, 30298), EMP_VALUE);
  }

  // ==========================================
  // String Joining & Formatting
  // ==========================================

  /**
   * Joins a collection of strings into a separated sequence.
   *
   * @param values
   * @return a string containing the given values
   */
  public static String joinValues(Iterable<String> values) {
    return joinValuesWithAffixes(values, EMP_VALUE, EMP_VALUE);
  }

  /**
   * Joins a collection of strings into a separated sequence.
   *
   * @param values
   * @param prefix string to prepend to each value
   * @param suffix string to append to each value
   * @return a string containing the given values with the prefix and suffix added to each value.
   */
  public static String joinValuesWithAffixes(Iterable<String> values, String prefix,
                                             String suffix) {
    return joinValuesWithSeparators(values, prefix, false, suffix);
  }

  /** The values joined by the separator, each followed by the suffix. */
  public static String join(Iterable<String> values, String separator, String suffix) {
    return joinValuesWithSeparators(values, separator, true, suffix);
  }

  /**
   * Joins a collection of strings into a separated sequence.
   *
   * @param values
   * @param prefix string to prepend to each value
   * @param omitFirst if the first string should omit the prefix
   * @param suffix string to append to each value
   * @return a string containing the given values with the prefix and suffix added to each value.
   */
  public static String joinValuesWithSeparators(Iterable<String> values, String prefix,
                                                boolean omitFirst, String suffix) {
    int flag = ReportOptionsKey.primaryFlag();
    StringBuilder buffer = new StringBuilder();
    if (values != null) {
      for (String value : values) {
        if (buffer.length() > 0) {
          buffer.append(EMP_VALUE);
        }

        if (!omitFirst || buffer.length() > 0) {
          buffer.append(prefix);
        }

        buffer.append(StringUtils.replace(value, EMP_VALUE, decode(22989, 16462)));
        buffer.append(suffix);
        if (flag != 0) {
          break;
        }
      }
      if (flag == 0) {
        return buffer.toString();
      }
    }

    buffer.append(EMP_VALUE);
    return buffer.toString();
  }

  /**
   * Formats a string containing all non-blank values as a list, using localized patterns from the
   * given bundle.
   *
   * @param values
   * @param bundle used to localize the list patterns
   * @return a formatted string containing all the input values or an empty string if no values
   *    were present.
   */
  public static String joinNaturalList(Iterable<String> values, ResourceBundle bundle) {
    String buffer = null;
    int flag = ReportOptionsKey.secondaryFlag();
    String lastValue = null;
    List<String> list = nonBlankList(values);
    int i = 1;
    if (list.size() > 0) {
      for (String value : list) {
        if (list.size() == 1) {
          return value;
        }

        if (StringUtils.isBlank(buffer)) {
          buffer = value;
        } else if (i < list.size()) {
          buffer = MessageFormat.format(bundle.getString(decode(22974, 24509)), buffer, value);
        } else {
          lastValue = value;
        }
        i++;
        if (flag == 0) {
          break;
        }
      }
      return MessageFormat.format(bundle.getString(decode(22981, 22959)), buffer, lastValue);
    }
    return "";
  }

  /**
   * Returns a list containing all values that are not <code>null</code> and not blank.
   *
   * @param values
   * @return a list of non-blank strings from the given iterable.
   */
  public static List<String> nonBlankList(Iterable<String> values) {
    List<String> list = new ArrayList<>();
    int flag = ReportOptionsKey.primaryFlag();
    if (values != null) {
      for (String value : values) {
        if (!StringUtils.isBlank(value)) {
          list.add(value);
        }
        if (flag != 0) {
          break;
        }
      }
    }
    return list;
  }

  // ==========================================
  // UI & HTML Generation
  // ==========================================

  /**
   * Appends page navigation controls for a report.
   *
   * @param buffer - StringBuilder instance used to construct the HTML string.
   * @param bundle - ResourceBundle instance used to load resources for localization.
   * @param prefix
   * @param cal
   * @param calFactory date input renderer
   */
  public static void appendPagerControls(StringBuilder buffer, ResourceBundle bundle, String prefix,
                                         CalendarFactory cal, DateInputBuilder calFactory) {
    Map<String, String> pages = new HashMap<>();
    pages.put("", bundle.getString(decode(22994, 5261)));
    pages.put("", bundle.getString(decode(22900, 22465)));

    String page = prefix + decode(22906, -27680);
    String findPage = prefix + decode(22936, -2157);
    CellModel cm = FormElements.textField(prefix + decode(23010, -25065), "",
      bundle.getString(decode(22915, -2141)));
    String pageNoItem = MessageFormat.format(cm.getPattern().toString(),
      cm.getInput().setSize(2).setDisabled(true).setID(page),
      HtmlFactory.selectList(pages, prefix + decode(23004, -29961))) + new BR()
      + bundle.getString(decode(22963, 8949));

    Input findPrev = FormElements.button(prefix + "", prefix, "", true, EMP_VALUE).getInput();
    buffer.append(FormElements.hiddenInput(findPage, decode(22988, -1826)).setID(findPage));
    findPrev.setOnClick(decode(23029, 26077) + page + decode(22972, -3230) + findPage
      + decode(23031, -16990) + prefix + decode(22977, 28671));

    buffer.append(findPrev);
    buffer.append(calFactory.render(cal, bundle.getLocale(), true, false));
    buffer.append(" ").append(bundle.getString(decode(22909, -17337))).append(" ");

    Input findNext = FormElements.button(prefix + "", prefix, "", false, EMP_VALUE).getInput();
    findNext.setOnClick(decode(23029, 26077) + page + decode(22953, -15076) + findPage
      + decode(22997, 25944) + prefix + decode(22993, -18753) + prefix + decode(22977, 28671));

    buffer.append(decode(22911, 25043)).append(findNext);
    buffer.append(pageNoItem);
  }

  /**
   * Appends a list clause for the given column with one marker per value. Nothing is appended
   * when the collection is {@code null} or empty.
   *
   * @param buffer
   * @param column
   * @param values
   */
  // The ccs reports name appendValueList also appendCollectionList.
  public static void appendCollectionList(StringBuilder buffer, String column, Collection<?> values) {
    appendValueList(buffer, column, values);
  }

  public static void appendValueList(StringBuilder buffer, String column, Collection<?> values) {
    if (values == null || values.isEmpty()) {
      return;
    }
    buffer.append(" ").append(column).append(" ");
    buffer.append(decode(23008, 14775));
    buffer.append(values.stream().map(Utility::blankString).collect(Collectors.joining(decode(23030, 11874))));
    buffer.append(decode(23026, -13875));
  }

  // ==========================================
  // Database & Parameter Binding
  // ==========================================

  /**
   * Sets a set of parameters on a PreparedStatement.
   *
   * @param index
   * @param stmt
   * @param params set of instances of {@link Integer}, {@link String}, or any other object
   * @return the new parameter index
   * @throws java.sql.SQLException
   */
  public static int setStatementParams(int index, PreparedStatement stmt, Set<?> params) throws SQLException {
    return setStatementParamsTrimmed(index, stmt, params, false);
  }

  /**
   * Sets a set of parameters on a PreparedStatement.
   *
   * @param index
   * @param stmt
   * @param params set of instances of {@link Integer}, {@link String}, or any other object
   * @param trim a flag to trim string values
   * @return the new parameter index
   * @throws java.sql.SQLException
   */
  // The tcc reports name setStatementParamsTrimmed also setFilterParameters and bindIds.
  public static int setFilterParameters(int index, PreparedStatement stmt, Set<?> params, boolean trim) throws SQLException {
    return setStatementParamsTrimmed(index, stmt, params, trim);
  }

  public static int bindIds(int index, PreparedStatement stmt, Set<?> params, boolean trim) throws SQLException {
    return setStatementParamsTrimmed(index, stmt, params, trim);
  }

  public static int setStatementParamsTrimmed(int index, PreparedStatement stmt, Set<?> params, boolean trim)
    throws SQLException {
    int flag = ReportOptionsKey.secondaryFlag();
    if (params != null) {
      for (Object param : params) {
        if (param instanceof Integer) {
          stmt.setInt(index++, (Integer) param);
        } else if (param instanceof String) {
          stmt.setString(index++, (trim ? ((String) param).trim() : (String) param));
        } else {
          stmt.setObject(index++, param);
        }
        if (flag == 0) {
          break;
        }
      }
    }
    return index;
  }

  /**
   * Joins the elements of the set into a human-readable String.
   *
   * @param set a set of Strings
   * @return a joined String
   */
  public static String joinSet(Set<String> set) {
    return joinSetWithDelimiter(set, "");
  }

  /**
   * Joins the elements of the set into a human-readable String with an option to trim the
   * elements.
   *
   * @param set a set of Strings
   * @param trim {@code true} if trim each element, otherwise {@code false}
   * @return a joined String
   */
  public static String joinSetTrimmed(Set<String> set, boolean trim) {
    return joinSetWithDelimiterTrimmed(set, "", trim);
  }

  /**
   * Joins the elements of the set, wrapping each element in the given delimiter.
   *
   * @param set a set of items
   * @param delimiter a delimiter written before and after each element
   * @return a concatenated string
   */
  public static String joinSetWithDelimiter(Set<?> set, String delimiter) {
    return joinSetWithDelimiterTrimmed(set, delimiter, false);
  }

  /**
   * Joins the elements of the set, wrapping each element in the given delimiter, with an option
   * to trim the elements. {@code null} elements are skipped.
   *
   * @param set a set of items
   * @param delimiter a delimiter written before and after each element
   * @param trim {@code true} if trim each element, otherwise {@code false}
   * @return a concatenated string
   */
  public static String joinSetWithDelimiterTrimmed(Set<?> set, String delimiter, boolean trim) {
    int flag = ReportOptionsKey.secondaryFlag();
    StringBuilder sb = new StringBuilder();
    for (Object element : set) {
      if (element != null) {
        String value = element.toString();
        if (trim) {
          value = value.trim();
        }
        if (sb.length() == 0) {
          sb.append(delimiter).append(value).append(delimiter);
        } else {
          sb.append(decode(23030, 11874)).append(delimiter).append(value)
            .append(delimiter);
        }
      }
      if (flag == 0) {
        break;
      }
    }
    return sb.toString();
  }

  /**
   * Appends the search term for the given alias to the builder.
   *
   * @param alias
   * @param buffer
   * @param context
   */
  public static void appendSearchCriteria(String alias, StringBuilder buffer, ContextManager context) {
    boolean expanded = context != null && context.getConfig().getReportConfig().isEnabled();
    buffer.append(buildSearchTerm(alias, expanded));
  }

  /**
   * Builds the search term for the given alias.
   *
   * @param alias the alias used for the search term in the SQL query.
   * @param expanded selects which of the two term layouts is used.
   * @return the formatted search term as a String.
   */
  public static String buildSearchTerm(String alias, boolean expanded) {
    if (expanded) {
      return decode(22950, 4743) + alias + decode(22921, -24617) + alias
        + decode(22961, 32151) + alias + decode(22889, -10796);
    }
    return decode(22950, 4743) + alias + decode(22961, 32151) + alias
      + decode(22921, -24617) + alias + decode(22889, -10796);
  }

  // ==========================================
  // Field Rendering
  // ==========================================

  public static void appendSelectField(ContextManager context, StringBuilder buffer, String languageCode,
                                       String params, Layout layout, Locale locale) {
    buffer.append(FieldRenderer.render(context, languageCode, null, params, null,
      decode(22887, -8729), null, decode(23005, -5139), null, decode(22927, 25905), layout, locale,
      com.lorlator.appl.SiteInfo.EDGE));
  }

  // ==========================================
  // Option Defaults
  // ==========================================

  public static ReportOptions withDefaultOptions(ReportOptions options) {
    return withDefaultOptionsFlag(options, true);
  }

  /**
   * Sets the search options as enabled.
   *
   * @param options
   * @param extended whether to also set the type option
   * @return the given options
   */
  public static ReportOptions withDefaultOptionsFlag(ReportOptions options, boolean extended) {
    options.setOption(ReportOptionsKey.STATUS, new ReportOptions.ReportOption(false, true));
    options.setOption(ReportOptionsKey.GROUP, new ReportOptions.ReportOption(false, true));
    if (extended) {
      options.setOption(ReportOptionsKey.TYPE, new ReportOptions.ReportOption(false, true));
    }
    options.setOption(ReportOptionsKey.CODE, new ReportOptions.ReportOption(false, true));
    options.setOption(ReportOptionsKey.NAME, new ReportOptions.ReportOption(false, true));
    options.setOption(ReportOptionsKey.ID, new ReportOptions.ReportOption(false, true));
    options.setOption(ReportOptionsKey.START_DATE, new ReportOptions.ReportOption(false, true));
    options.setOption(ReportOptionsKey.KEYWORD, new ReportOptions.ReportOption(false, true));
    options.setOption(UserAttr.USER_ATTRIBUTE_1, new ReportOptions.ReportOption(false, true));
    options.setOption(UserAttr.USER_ATTRIBUTE_2, new ReportOptions.ReportOption(false, true));
    options.setOption(UserAttr.USER_ATTRIBUTE_3, new ReportOptions.ReportOption(false, true));
    options.setOption(UserAttr.USER_ATTRIBUTE_4, new ReportOptions.ReportOption(false, true));
    options.setOption(UserAttr.USER_ATTRIBUTE_5, new ReportOptions.ReportOption(false, true));
    options.setOption(UserAttr.USER_ATTRIBUTE_6, new ReportOptions.ReportOption(false, true));
    options.setOption(UserAttr.USER_ATTRIBUTE_7, new ReportOptions.ReportOption(false, true));
    options.setOption(UserAttr.USER_ATTRIBUTE_8, new ReportOptions.ReportOption(false, true));
    options.setOption(ReportOptionsKey.END_DATE, new ReportOptions.ReportOption(false, true));
    options.setOption(ReportOptionsKey.ACCOUNT_STATE, new ReportOptions.ReportOption(false, true));
    options.setOption(ReportOptionsKey.EXCLUDED_TEXT, new ReportOptions.ReportOption(false, true));
    options.setOption(ReportOptionsKey.INCLUDED_TEXT, new ReportOptions.ReportOption(false, true));

    return options;
  }

  // ==========================================
  // Extended Params
  // ==========================================

  public static ExtendedParams buildExtendedParams(ReportContext context) {
    ResourceBundle bundle = context.getBundle();
    HttpServletRequest request = context.getRequest();
    CalendarFactory cal = context.getCalendar();

    ExtendedParams params = new ExtendedParams();
    params.database = DatabaseType.of(context.getConnection());
    String[][] array = params.values;

    array[0][0] = bundle.getString(decode(22886, -13353));
    array[1][0] = bundle.getString(decode(23017, -23552));
    array[2][0] = bundle.getString(decode(23039, 32000));
    array[3][0] = bundle.getString(decode(22892, 14884));
    array[4][0] = bundle.getString(decode(22905, -20388));
    array[5][0] = bundle.getString(decode(22996, -1545));
    array[6][0] = bundle.getString(decode(22904, 24729));
    array[7][0] = bundle.getString(decode(23019, 26348));
    array[8][0] = bundle.getString(decode(22925, 5413));
    array[9][0] = bundle.getString(decode(23018, 19603));
    array[10][0] = bundle.getString(decode(23022, 30427));
    array[11][0] = bundle.getString(decode(22918, -29084));
    array[12][0] = bundle.getString(decode(22980, 11590));
    array[13][0] = bundle.getString(decode(22956, 19767));
    array[14][0] = bundle.getString(decode(23001, 20749));
    array[15][0] = bundle.getString(decode(23024, -3822));
    array[16][0] = bundle.getString(decode(22998, -21453));
    int flag = ReportOptionsKey.secondaryFlag();
    array[17][0] = bundle.getString(decode(22957, 634));
    array[18][0] = bundle.getString(decode(23013, -24756));
    array[19][0] = bundle.getString(decode(22910, -10161));
    array[20][0] = bundle.getString(decode(22999, -18688));
    array[21][0] = bundle.getString(decode(22890, -20023));
    array[22][0] = bundle.getString(decode(23003, 29150));
    array[23][0] = bundle.getString(decode(22995, -13383));
    array[24][0] = bundle.getString(decode(22898, -6053));

    array[0][1] = getUnquotedParam(ReportOptionsKey.STATUS.toString(), request);
    array[1][1] = getUnquotedParam(ReportOptionsKey.GROUP.toString(), request);
    String value = ReportOptionsKey.TYPE.getValue(context);
    ContextManager cm = context.getContextManager();
    array[2][1] = StringUtils.isBlank(value) ? EMP_VALUE : value;
    array[3][1] = getUnquotedParam(ReportOptionsKey.CODE.toString(), request);
    array[4][1] = getUnquotedParam(ReportOptionsKey.NAME.toString(), request);
    array[5][1] = getUnquotedParam(ReportOptionsKey.ID.toString(), request);

    Timestamp startDate = EKPDate.getTimestamp(ReportOptionsKey.START_DATE.toString(), request, cal);
    array[6][1] = startDate == null ? EMP_VALUE : startDate.toString();
    array[7][1] = getUnquotedParam(ReportOptionsKey.KEYWORD.toString(), request);
    array[8][1] = getUnquotedParam(UserAttr.USER_ATTRIBUTE_1.toString(), request);
    array[9][1] = getUnquotedParam(UserAttr.USER_ATTRIBUTE_2.toString(), request);
    array[10][1] = getUnquotedParam(UserAttr.USER_ATTRIBUTE_3.toString(), request);
    array[11][1] = getUnquotedParam(UserAttr.USER_ATTRIBUTE_4.toString(), request);
    array[12][1] = getUnquotedParam(UserAttr.USER_ATTRIBUTE_5.toString(), request);
    array[13][1] = getUnquotedParam(UserAttr.USER_ATTRIBUTE_6.toString(), request);
    array[14][1] = getUnquotedParam(UserAttr.USER_ATTRIBUTE_7.toString(), request);
    array[15][1] = getUnquotedParam(UserAttr.USER_ATTRIBUTE_8.toString(), request);

    Timestamp endDate = EKPDate.getTimestamp(ReportOptionsKey.END_DATE.toString(), request, cal);
    array[16][1] = endDate == null ? EMP_VALUE : endDate.toString();

    array[17][1] = RequestParams.get(decode(22992, 6176), request, decode(23037, -11800));
    array[18][1] = RequestParams.get(decode(23023, -12845), request, decode(23037, -11800));
    array[19][1] = RequestParams.get(decode(22907, 30225), request, decode(22978, -26225));
    array[20][1] = RequestParams.get(decode(22966, 2215), request, decode(22978, -26225));

    array[21][1] = ReportOptionsKey.ACCOUNT_STATE.resolve(cm, request);

    array[22][1] = getUnquotedParam(ReportOptionsKey.USER_STATUSES.toString(), request);
    array[23][1] = getUnquotedParam(ReportOptionsKey.EXCLUDED_TEXT.toString(), request);
    array[24][1] = getUnquotedParam(ReportOptionsKey.INCLUDED_TEXT.toString(), request);

    if (flag == 0) {
      PageContext.init(new String[5]);
    }

    return params;
  }

  // ==========================================
  // Query Building Extensions
  // ==========================================

  /**
   * Appends filter clauses for a specified alias to the given builder.
   *
   * @param buffer
   * @param alias
   * @param params
   */
  public static void appendFilterClause(StringBuilder buffer, String alias, ExtendedParams params) {
    appendFilterClauses(buffer, alias, params, true);
  }

  /** Appends the list of the selected filter values for the column, as {@link #appendValueList} does. */
  public static void appendFilterClause(StringBuilder buffer, String column, Set<String> values) {
    appendValueList(buffer, column, values);
  }

  /**
   * Appends the permission clause for a specified alias to the given builder.
   *
   * @param buffer
   * @param alias
   * @param objectPool
   */
  public static void appendPermissionClause(StringBuilder buffer, String alias, PermittedObjectPool objectPool) {
    if (objectPool != null) {
      String permission = objectPool.getCondition(ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER);
      if (StringUtils.isNotBlank(permission)) {
        buffer.append(decode(22882, 9607)).append(alias).append(decode(22948, 27241))
          .append(permission);
      }
    }
  }

  /**
   * Creates the permission value for visible users and prefixes its condition with the alias.
   *
   * @param alias the alias used for the query field.
   * @param pool the PermittedObjectPool; no value is created when it is {@code null}.
   * @return the PermissionValue, or {@code null} if the pool is {@code null}.
   */
  public static PermissionValue applyPermission(String alias, PermittedObjectPool pool) {
    PermissionValue permission = null;
    if (pool != null) {
      permission = ObjectType.VISIBLE_NO_LOGICAL_DELETED_USER.createPermission();
      if (StringUtils.isNotBlank(permission.getCondition())) {
        permission.setCondition(decode(22882, 9607) + alias + decode(22948, 27241)
          + permission.getCondition());
      }
    }
    return permission;
  }

  /**
   * Maps filter parameters to SqlBuilder conditions.
   *
   * @param query SqlBuilder to add clauses
   * @param alias field identifier
   * @param params ExtendedParams with user input
   */
  public static void populateQuery(SqlBuilder query, String alias, ExtendedParams params) {
    String[][] array = params.values;
    DatabaseType database = params.database;
    SqlBuilder innerQB = BooleanQuery.newBuilder();

    params.getValue(0, 1).ifPresent(p -> addStatusFilter(innerQB, alias, p));
    params.getValue(1, 1).ifPresent(p -> addGroupFilter(innerQB, alias, p));
    params.getValue(2, 1).ifPresent(p -> addTypeFilter(innerQB, alias, p));
    params.getValue(3, 1).ifPresent(p -> addCodeFilter(innerQB, alias, p));
    params.getValue(4, 1).ifPresent(p -> addNameFilter(innerQB, alias, p));
    params.getValue(5, 1).ifPresent(p -> addIdFilter(innerQB, alias, p));
    params.getValue(7, 1).ifPresent(p -> addLikeFilter(innerQB, alias, p));
    params.getValue(8, 1).ifPresent(p -> addNotFilter(innerQB, alias, p));
    params.getValue(9, 1).ifPresent(p -> addEndFilter(innerQB, alias, p));
    params.getValue(10, 1).ifPresent(p -> addStartFilter(innerQB, alias, p));
    params.getValue(11, 1).ifPresent(p -> addEqualsFilter(innerQB, alias, p));
    params.getValue(12, 1).ifPresent(p -> addContainsFilter(innerQB, alias, p));
    params.getValue(13, 1).ifPresent(p -> addSuffixFilter(innerQB, alias, p));
    params.getValue(14, 1).ifPresent(p -> addPrefixFilter(innerQB, alias, p));
    params.getValue(15, 1).ifPresent(p -> addExactFilter(innerQB, alias, p));

    params.getValue(6, 1).ifPresent(p -> addDateExclusionFilter(alias, array, innerQB, p));
    params.getValue(16, 1).ifPresent(p -> addDateFilter(alias, array, innerQB, p));
    params.getValue(21, 1).ifPresent(p -> addDateRangeClause(alias, innerQB, database, p));

    params.getValue(22, 1).ifPresent(p -> addSetFilter(innerQB, alias, p));

    params.getValue(23, 1).ifPresent(p -> addLowercaseExclusion(innerQB, alias, p));
    params.getValue(24, 1).ifPresent(p -> addLowercaseFilter(innerQB, alias, p));
    query.add(innerQB);
  }

  /**
   * Appends filter clauses to the given builder.
   *
   * @param buffer StringBuilder used to construct the filter clause
   * @param alias alias used for the SQL query
   * @param params
   * @param checkExisting if the clauses should also be inserted before each marker in the buffer
   */
  public static void appendFilterClauses(StringBuilder buffer, String alias, ExtendedParams params, boolean checkExisting) {
    int flag = ReportOptionsKey.primaryFlag();
    DatabaseType dt = params.database;
    String[][] array = params.values;

    StringBuilder sb = new StringBuilder();
    if (!StringUtils.isBlank(array[0][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(23028, -24525))
        .append(JdbcUtil.escape(array[0][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[1][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22968, -1825))
        .append(JdbcUtil.escape(array[1][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[2][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22914, 6553))
        .append(JdbcUtil.escape(array[2][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[3][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(23006, 11863))
        .append(JdbcUtil.escape(array[3][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[4][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(23012, -10336))
        .append(JdbcUtil.escape(array[4][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[5][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22940, -1109))
        .append(JdbcUtil.escape(array[5][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[7][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22975, -19021))
        .append(JdbcUtil.escape(array[7][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[8][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22967, 29001))
        .append(JdbcUtil.escape(array[8][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[9][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(23027, -12521))
        .append(JdbcUtil.escape(array[9][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[10][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22951, 31122))
        .append(JdbcUtil.escape(array[10][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[11][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22959, -5837))
        .append(JdbcUtil.escape(array[11][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[12][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22897, -28964))
        .append(JdbcUtil.escape(array[12][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[13][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22964, -31926))
        .append(JdbcUtil.escape(array[13][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[14][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22960, 5322))
        .append(JdbcUtil.escape(array[14][1])).append(decode(22913, 2756));
    }
    if (!StringUtils.isBlank(array[15][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(22952, 995))
        .append(JdbcUtil.escape(array[15][1])).append(decode(22913, 2756));
    }

    if (!StringUtils.isBlank(array[6][1])) {
      sb.append(decode(22954, 23028)).append(alias).append(decode(23014, -3786));
      if (decode(22920, -27134).equals(array[17][1])) {
        sb.append(EMP_VALUE);
        if (flag != 0) {
          sb.append(EMP_VALUE);
        }
      } else if (decode(22930, 5968).equals(array[17][1])) {
        sb.append(EMP_VALUE);
        if (flag != 0) {
          sb.append(EMP_VALUE);
        }
      } else {
        sb.append(EMP_VALUE);
      }
      sb.append(dt.formatTimestamp(Timestamp.valueOf(array[6][1])));
      if (!StringUtils.isBlank(array[19][1]) && decode(23020, -361).equalsIgnoreCase(array[19][1])) {
        sb.append(decode(22986, 16365)).append(alias).append(decode(23021, -19944));
      }
      sb.append(decode(22937, 15775));
    }

    if (!StringUtils.isBlank(array[16][1])) {
      sb.append(decode(22954, 23028)).append(alias).append(decode(22947, -12707));
      if (decode(22920, -27134).equals(array[18][1])) {
        sb.append(EMP_VALUE);
        if (flag != 0) {
          sb.append(EMP_VALUE);
        }
      } else if (decode(22930, 5968).equals(array[18][1])) {
        sb.append(EMP_VALUE);
        if (flag != 0) {
          sb.append(EMP_VALUE);
        }
      } else {
        sb.append(EMP_VALUE);
      }
      sb.append(dt.formatTimestamp(Timestamp.valueOf(array[16][1])));
      if (!StringUtils.isBlank(array[20][1]) && decode(23020, -361).equalsIgnoreCase(array[20][1])) {
        sb.append(decode(22986, 16365)).append(alias).append(decode(22896, 5939));
      }
      sb.append(decode(22937, 15775));
    }

    if (TextUtils.isTrue(array[21][1])) {
      sb.append(decode(23035, -18021)).append(EMP_VALUE).append(alias)
        .append(decode(23015, -10042)).append(UserStatus.ACCOUNT_CLOSED.ordinal())
        .append(decode(22954, 23028)).append(alias)
        .append(decode(22902, -1545)).append(decode(22986, 16365)).append(alias)
        .append(decode(22934, 6156)).append(dt.currentTimestamp())
        .append(decode(22941, -3681)).append(" ");
    }

    if (!StringUtils.isBlank(array[22][1])) {
      sb.append(decode(23035, -18021)).append(alias).append(decode(23032, 17536))
        .append(FluentIterable
          .from(Splitter.on(',').omitEmptyStrings().trimResults().split(array[22][1]))
          .transform(new Function<String, String>() {
            @Override
            public String apply(String inputText) {
              try {
                return String.valueOf(Integer.parseInt(inputText));
              } catch (NumberFormatException e) {
                return null;
              }
            }
          }).filter(Predicates.notNull()).join(Joiner.on(',')))
        .append(decode(22937, 15775));
    }

    if (!StringUtils.isBlank(array[23][1])) {
      sb.append(decode(22888, 32144)).append(alias).append(decode(22979, 21163))
        .append(JdbcUtil.escapeLike(array[23][1].toLowerCase())).append(decode(22971, 27736));
    }

    if (!StringUtils.isBlank(array[24][1])) {
      sb.append(decode(22888, 32144)).append(alias).append(decode(22945, -20425))
        .append(JdbcUtil.escapeLike(array[24][1].toLowerCase())).append(decode(22971, 27736));
    }

    if (sb.length() > 0) {
      appendClauses(buffer, sb, checkExisting);
    }
  }

  /**
   * Creates a BooleanQuery from the given buffer and extended parameters, binding the filter
   * values as parameters.
   *
   * @param buffer the StringBuilder containing the base query.
   * @param alias the alias used for the query fields.
   * @param params the ExtendedParams containing filter parameters.
   * @return a BooleanQuery object containing the filtered query and parameters.
   */
  public static BooleanQuery buildFilterQuery(StringBuilder buffer, String alias, ExtendedParams params) {
    int flag = ReportOptionsKey.primaryFlag();
    DatabaseType dt = params.database;
    String[][] array = params.values;

    StringBuilder tempBuffer = new StringBuilder();
    ParameterFactory factory = new ParameterFactory();
    if (!StringUtils.isBlank(array[0][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22926, -18455));
      factory.addString(JdbcUtil.escape(array[0][1]));
    }
    if (!StringUtils.isBlank(array[1][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(23025, -4979));
      factory.addString(JdbcUtil.escape(array[1][1]));
    }
    if (!StringUtils.isBlank(array[2][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22985, -5035));
      factory.addString(JdbcUtil.escape(array[2][1]));
    }
    if (!StringUtils.isBlank(array[3][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(23000, 24183));
      factory.addString(JdbcUtil.escape(array[3][1]));
    }
    if (!StringUtils.isBlank(array[4][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22944, -21671));
      factory.addString(JdbcUtil.escape(array[4][1]));
    }
    if (!StringUtils.isBlank(array[5][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22955, 308));
      factory.addString(JdbcUtil.escape(array[5][1]));
    }
    if (!StringUtils.isBlank(array[7][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22962, 24644));
      factory.addString(JdbcUtil.escape(array[7][1]));
    }
    if (!StringUtils.isBlank(array[8][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(23036, 27969));
      factory.addString(JdbcUtil.escape(array[8][1]));
    }
    if (!StringUtils.isBlank(array[9][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22969, 19367));
      factory.addString(JdbcUtil.escape(array[9][1]));
    }
    if (!StringUtils.isBlank(array[10][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22912, 16217));
      factory.addString(JdbcUtil.escape(array[10][1]));
    }
    if (!StringUtils.isBlank(array[11][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22917, 12834));
      factory.addString(JdbcUtil.escape(array[11][1]));
    }
    if (!StringUtils.isBlank(array[12][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22970, -16865));
      factory.addString(JdbcUtil.escape(array[12][1]));
    }
    if (!StringUtils.isBlank(array[13][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22903, -1455));
      factory.addString(JdbcUtil.escape(array[13][1]));
    }
    if (!StringUtils.isBlank(array[14][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22894, -8801));
      factory.addString(JdbcUtil.escape(array[14][1]));
    }
    if (!StringUtils.isBlank(array[15][1])) {
      tempBuffer.append(decode(23035, -18021)).append(alias).append(decode(22991, 7996));
      factory.addString(JdbcUtil.escape(array[15][1]));
    }

    if (!StringUtils.isBlank(array[6][1])) {
      tempBuffer.append(decode(22954, 23028)).append(alias).append(decode(23014, -3786));
      if (decode(22920, -27134).equals(array[17][1])) {
        tempBuffer.append(EMP_VALUE);
        if (flag != 0) {
          tempBuffer.append(EMP_VALUE);
        }
      } else if (decode(22930, 5968).equals(array[17][1])) {
        tempBuffer.append(EMP_VALUE);
        if (flag != 0) {
          tempBuffer.append(EMP_VALUE);
        }
      } else {
        tempBuffer.append(EMP_VALUE);
      }
      tempBuffer.append(EMP_VALUE);
      factory.addString(dt.formatTimestamp(Timestamp.valueOf(array[6][1])));
      if (!StringUtils.isBlank(array[19][1]) && decode(23020, -361).equalsIgnoreCase(array[19][1])) {
        tempBuffer.append(decode(22986, 16365)).append(alias).append(decode(23021, -19944));
      }
      tempBuffer.append(decode(22937, 15775));
    }

    if (!StringUtils.isBlank(array[16][1])) {
      tempBuffer.append(decode(22954, 23028)).append(alias).append(decode(22947, -12707));
      if (decode(22920, -27134).equals(array[18][1])) {
        tempBuffer.append(EMP_VALUE);
        if (flag != 0) {
          tempBuffer.append(EMP_VALUE);
        }
      } else if (decode(22930, 5968).equals(array[18][1])) {
        tempBuffer.append(EMP_VALUE);
        if (flag != 0) {
          tempBuffer.append(EMP_VALUE);
        }
      } else {
        tempBuffer.append(EMP_VALUE);
      }
      tempBuffer.append(EMP_VALUE);
      factory.addString(dt.formatTimestamp(Timestamp.valueOf(array[16][1])));
      if (!StringUtils.isBlank(array[20][1]) && decode(23020, -361).equalsIgnoreCase(array[20][1])) {
        tempBuffer.append(decode(22986, 16365)).append(alias).append(decode(22896, 5939));
      }
      tempBuffer.append(decode(22937, 15775));
    }

    if (TextUtils.isTrue(array[21][1])) {
      tempBuffer.append(decode(23035, -18021)).append(EMP_VALUE)
        .append(alias)
        .append(decode(22884, -17588))
        .append(decode(22954, 23028)).append(alias)
        .append(decode(22902, -1545)).append(decode(22986, 16365)).append(alias)
        .append(decode(22880, -23452)).append(decode(22941, -3681)).append(" ");
      factory.addInteger(Integer.valueOf(UserStatus.ACCOUNT_CLOSED.ordinal()));
      factory.addString(dt.currentTimestamp());
    }

    if (!StringUtils.isBlank(array[22][1])) {
      Set<String> validUserStatuses = StreamSupport
        .stream(
          Splitter.on(',').omitEmptyStrings().trimResults().split(array[22][1]).spliterator(),
          false)
        .map(Utility::validUserStatus)
        .filter(Objects::nonNull)
        .collect(Collectors.toSet());
      tempBuffer
        .append(decode(23035, -18021))
        .append(PluralFormatter.inClause(alias + decode(22923, -21119), validUserStatuses.size()));
      factory.addArray(ParameterFactory.ofStrings(validUserStatuses));
    }

    if (!StringUtils.isBlank(array[23][1])) {
      tempBuffer.append(decode(22888, 32144)).append(alias).append(decode(22983, -22986));
      factory.addString(JdbcUtil.escapeLike(array[23][1].toLowerCase()));
    }

    if (!StringUtils.isBlank(array[24][1])) {
      tempBuffer.append(decode(22888, 32144)).append(alias).append(decode(22958, 24820));
      factory.addString(JdbcUtil.escapeLike(array[24][1].toLowerCase()));
    }

    if (tempBuffer.length() > 0) {
      appendClauses(buffer, tempBuffer, true);
    }
    return new BooleanQuery(buffer.toString(), factory.toArray2());
  }

  /**
   * Appends the given clauses to the main SQL query.
   *
   * @param mainQueryBuilder The StringBuilder object containing the main query.
   * @param clauses The StringBuilder object containing the clauses to be appended.
   * @param appendClauses Flag indicating whether the clauses should also be inserted before each
   *    marker found in the query.
   */
  private static void appendClauses(StringBuilder mainQueryBuilder, StringBuilder clauses, boolean appendClauses) {
    int flag = ReportOptionsKey.secondaryFlag();
    if (appendClauses) {
      for (int n = indexOfMarker(mainQueryBuilder, 0); n != -1; n = indexOfMarker(mainQueryBuilder,
        n + clauses.length() + 5)) {
        mainQueryBuilder.insert(n - 1, clauses);
        if (flag == 0) {
          break;
        }
      }
    }
    mainQueryBuilder.append(clauses);
  }

  private static int indexOfMarker(StringBuilder mainQueryBuilder, int index) {
    int firstIndex = mainQueryBuilder.indexOf(decode(22924, 2520), index);
    int secondIndex = mainQueryBuilder.indexOf(decode(22928, -19750), index);
    if (firstIndex != -1) {
      if (secondIndex != -1) {
        return Math.min(firstIndex, secondIndex);
      } else {
        return firstIndex;
      }
    }
    return secondIndex;
  }

  // ==========================================
  // Formatting & Conversions
  // ==========================================

  /**
   * Attempts to convert a string into a numeric value.
   * <p>
   * If a value is not specified the empty cell is returned. If the string cannot be parsed as a
   * double a text cell is returned.
   *
   * @param value string to parse as a double
   * @return value as a cell
   */
  public static Cell2 toNumericValue(String value) {
    if (value == null) {
      return CellFactory.EMPTY;
    }
    try {
      return CellFactory.ofNumber(Double.parseDouble(value));
    } catch (NumberFormatException e) {
      return CellFactory.ofText(value);
    }
  }

  /**
   * Compares the column label with the labels of the dynamic attribute built from the first
   * bundle and, on a match, returns the corresponding label from the second bundle.
   *
   * @param column report column
   * @param attribute dynamic attribute
   * @param formatter bundle used for comparison
   * @param formatter2 bundle used for the returned label
   * @return {@code null} if not equal to any attribute label, otherwise the localized label
   */
  public static String localizeColumnLabel(ReportColumn column, DynamicAttribute attribute,
                                           ResourceBundle formatter, ResourceBundle formatter2) {
    String label = formatter.getString(attribute.getLabelKey());
    String label2 = label + formatter.getString(decode(22938, 10110));
    String label3 = label + formatter.getString(decode(22885, -16514));
    if (label2.equals(column.getLabel())) {
      return formatter2.getString(attribute.getLabelKey()) + formatter2
        .getString(decode(22938, 10110));
    }
    if (label3.equals(column.getLabel())) {
      return formatter2.getString(attribute.getLabelKey()) + formatter2
        .getString(decode(22885, -16514));
    }
    return null;
  }

  /**
   * Returns the {@link ReportOptionsKey} associated with the given {@link ExamType}.
   *
   * @param type The {@code ExamType} to get the corresponding {@code ReportOptionsKey} for.
   * @return The {@code ReportOptionsKey} associated with the given {@code ExamType}, or {@code
   *    null} if the {@code ExamType} is not recognized.
   */
  public static ReportOptionsKey keyForExamType(ExamType type) {
    switch (type) {
      case CERTIFICATION:
        return CertificationExamKey.KEY;
      case EVALUATION:
        return EvaluationExamId.KEY;
      case SKILL:
        return SkillsExamKey.KEY;
      case SURVEY:
        return Survey.KEY;
      case SUPERVISOR_ASSESSMENT:
        return SupervisorAssessmentKey.KEY;
      case TEST:
        return Test.KEY;
      default:
        return null;
    }
  }

  /**
   * Formats the given Timestamp as a string.
   *
   * @param timestamp the Timestamp to format. May be null.
   * @return the formatted date, or null if the given Timestamp is null.
   */
  public static String formatDate(Timestamp timestamp) {
    String date = null;
    if (timestamp != null) {
      date = DateFormatUtils.format(timestamp, decode(22901, -20209));
    }

    return date;
  }

  // ==========================================
  // Private Helpers
  // ==========================================

  private static String validUserStatus(String inputText) {
    try {
      if (UserStatus.fromCode(Integer.parseInt(inputText)) == null) {
        return null;
      }
    } catch (NumberFormatException | NullPointerException e) {
      return null;
    }
    return inputText;
  }

  private static void addLowercaseFilter(SqlBuilder qb, String alias, String value) {
    qb.and().like(decode(22929, 7512) + alias + decode(23011, 25654), ""
      + JdbcUtil.escapeLike(value.toLowerCase()) + "");
  }

  private static void addLowercaseExclusion(SqlBuilder qb, String alias, String value) {
    qb.and().like(decode(22929, 7512) + alias + decode(22931, -24314), ""
      + JdbcUtil.escapeLike(value.toLowerCase()) + "");
  }

  private static String validStatusCodeOrNull(String s) {
    try {
      if (UserStatus.fromCode(Integer.valueOf(s).intValue()) == null) {
        return null;
      }
    } catch (NumberFormatException | NullPointerException e) {
      return null;
    }
    return s;
  }

  private static void addSetFilter(SqlBuilder qb, String alias, String expression) {
    Set<String> validUserStatuses = Stream.of(StringUtils.split(expression, EMP_VALUE))
      .map(Utility::validStatusCodeOrNull)
      .filter(Objects::nonNull)
      .collect(Collectors.toSet());
    qb.and().in(alias + decode(22933, -6861), validUserStatuses);
  }

  private static void addDateRangeClause(String alias, SqlBuilder qb, DatabaseType databaseType,
                                         String selectExpression) {
    final String f1 = alias + decode(22935, 12261);
    final String f2 = alias + decode(22976, -12330);
    qb
      .and()
      .append(decode(22943, 18843))
      .append(f2 + decode(23007, -8917) + UserStatus.ACCOUNT_CLOSED.ordinal())
      .and()
      .append(decode(23008, 14775))
      .isNull(f1)
      .or()
      .append(f1 + decode(22946, -21585) + databaseType.currentTimestamp())
      .append(decode(22941, -3681));
  }

  private static void addDateFilter(String alias, String[][] array, SqlBuilder qb, String dateFrom) {
    int flag = ReportOptionsKey.secondaryFlag();
    Timestamp ts = Timestamp.valueOf(dateFrom);
    String field = alias + decode(22947, -12707);
    boolean includeNull = decode(23020, -361).equalsIgnoreCase(array[20][1]);
    String selectExpression = StringUtils.defaultIfBlank(array[18][1], decode(23037, -11800));
    qb.and().append(decode(22943, 18843));
    int choice = -1;
    if (selectExpression.equals(decode(22920, -27134))) {
      choice = 0;
    } else if (selectExpression.equals(decode(22930, 5968))) {
      choice = 1;
    }
    switch (choice) {
      case 0:
        qb.condition(field + decode(22908, -3428), ts);
        if (flag != 0) {
          break;
        }
        // falls through
      case 1:
        qb.condition(field + decode(22987, -27813), ts);
        if (flag != 0) {
          break;
        }
        // falls through
      default:
        qb.condition(field + decode(22982, 24286), ts);
        break;
    }
    if (includeNull) {
      qb.or().isNull(field);
    }
    qb.append(decode(22937, 15775));
  }

  private static void addDateExclusionFilter(String alias, String[][] array, SqlBuilder qb, String dateFrom) {
    Timestamp ts = Timestamp.valueOf(dateFrom);
    String field = alias + decode(23014, -3786);
    int flag = ReportOptionsKey.secondaryFlag();
    boolean includeNull = decode(23020, -361).equalsIgnoreCase(array[19][1]);
    String selectExpression = StringUtils.defaultIfBlank(array[17][1], decode(23037, -11800));
    qb.and().append(decode(22943, 18843));
    int choice = -1;
    if (selectExpression.equals(decode(22920, -27134))) {
      choice = 0;
    } else if (selectExpression.equals(decode(22930, 5968))) {
      choice = 1;
    }
    switch (choice) {
      case 0:
        qb.condition(field + decode(22922, -23654), ts);
        if (flag != 0) {
          break;
        }
        // falls through
      case 1:
        qb.condition(field + decode(23009, -29964), ts);
        if (flag != 0) {
          break;
        }
        // falls through
      default:
        qb.condition(field + decode(22982, 24286), ts);
        break;
    }
    if (includeNull) {
      qb.or().isNull(field);
    }
    qb.append(decode(22937, 15775));
  }

  private static void addExactFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22899, 23345), value);
  }

  private static void addPrefixFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22895, -16241), value);
  }

  private static void addSuffixFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22942, -3786), value);
  }

  private static void addContainsFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(23033, -114), value);
  }

  private static void addEqualsFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22973, -31616), value);
  }

  private static void addStartFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22893, 26268), value);
  }

  private static void addEndFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22990, 6436), value);
  }

  private static void addNotFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22891, -26721), value);
  }

  private static void addLikeFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22939, 19164), value);
  }

  private static void addIdFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22932, 3307), value);
  }

  private static void addNameFilter(SqlBuilder qb, String code, String name) {
    qb.and().condition(code + decode(23038, -2920), name);
  }

  private static void addCodeFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(23002, -21443), value);
  }

  private static void addTypeFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22965, 390), value);
  }

  private static void addGroupFilter(SqlBuilder qb, String code, String groups) {
    qb.and().condition(code + decode(22984, -16920), groups);
  }

  private static void addStatusFilter(SqlBuilder qb, String code, String value) {
    qb.and().condition(code + decode(22919, -969), value);
  }

  private static String blankString(Object ignore) {
    return "";
  }

  /**
   * Returns the string table entry selected by {@code id}, decoding and caching it on first use.
   */
  private static String decode(int id, int key) {
    int index = (id ^ 0x59fe) & 0xffff;
    if (DECODED_STRINGS[index] == null) {
      char[] chars = ENCODED_STRINGS[index].toCharArray();
      int seed;
      switch (chars[0] & 0xff) {
        case 0: seed = 168; break;
        case 1: seed = 52; break;
        case 2: seed = 34; break;
        case 3: seed = 12; break;
        case 4: seed = 63; break;
        case 5: seed = 101; break;
        case 6: seed = 76; break;
        case 7: seed = 219; break;
        case 8: seed = 135; break;
        case 9: seed = 125; break;
        case 10: seed = 202; break;
        case 11: seed = 44; break;
        case 12: seed = 143; break;
        case 13: seed = 19; break;
        case 14: seed = 247; break;
        case 15: seed = 27; break;
        case 16: seed = 171; break;
        case 17: seed = 201; break;
        case 18: seed = 157; break;
        case 19: seed = 90; break;
        case 20: seed = 241; break;
        case 21: seed = 110; break;
        case 22: seed = 206; break;
        case 23: seed = 210; break;
        case 24: seed = 103; break;
        case 25: seed = 85; break;
        case 26: seed = 222; break;
        case 27: seed = 14; break;
        case 28: seed = 54; break;
        case 29: seed = 29; break;
        case 30: seed = 133; break;
        case 31: seed = 165; break;
        case 32: seed = 40; break;
        case 33: seed = 15; break;
        case 34: seed = 42; break;
        case 35: seed = 232; break;
        case 36: seed = 97; break;
        case 37: seed = 162; break;
        case 38: seed = 24; break;
        case 39: seed = 86; break;
        case 40: seed = 59; break;
        case 41: seed = 240; break;
        case 42: seed = 131; break;
        case 43: seed = 93; break;
        case 44: seed = 58; break;
        case 45: seed = 57; break;
        case 46: seed = 96; break;
        case 47: seed = 51; break;
        case 48: seed = 196; break;
        case 49: seed = 26; break;
        case 50: seed = 6; break;
        case 51: seed = 179; break;
        case 52: seed = 176; break;
        case 53: seed = 185; break;
        case 54: seed = 69; break;
        case 55: seed = 166; break;
        case 56: seed = 140; break;
        case 57: seed = 80; break;
        case 58: seed = 234; break;
        case 59: seed = 0; break;
        case 60: seed = 190; break;
        case 61: seed = 5; break;
        case 62: seed = 105; break;
        case 63: seed = 209; break;
        case 64: seed = 61; break;
        case 65: seed = 191; break;
        case 66: seed = 164; break;
        case 67: seed = 106; break;
        case 68: seed = 239; break;
        case 69: seed = 115; break;
        case 70: seed = 188; break;
        case 71: seed = 73; break;
        case 72: seed = 39; break;
        case 73: seed = 189; break;
        case 74: seed = 128; break;
        case 75: seed = 89; break;
        case 76: seed = 139; break;
        case 77: seed = 46; break;
        case 78: seed = 161; break;
        case 79: seed = 172; break;
        case 80: seed = 251; break;
        case 81: seed = 129; break;
        case 82: seed = 205; break;
        case 83: seed = 18; break;
        case 84: seed = 225; break;
        case 85: seed = 120; break;
        case 86: seed = 230; break;
        case 87: seed = 173; break;
        case 88: seed = 138; break;
        case 89: seed = 33; break;
        case 90: seed = 22; break;
        case 91: seed = 127; break;
        case 92: seed = 249; break;
        case 93: seed = 55; break;
        case 94: seed = 193; break;
        case 95: seed = 174; break;
        case 96: seed = 136; break;
        case 97: seed = 99; break;
        case 98: seed = 231; break;
        case 99: seed = 252; break;
        case 100: seed = 169; break;
        case 101: seed = 83; break;
        case 102: seed = 13; break;
        case 103: seed = 195; break;
        case 104: seed = 47; break;
        case 105: seed = 82; break;
        case 106: seed = 2; break;
        case 107: seed = 100; break;
        case 108: seed = 68; break;
        case 109: seed = 253; break;
        case 110: seed = 77; break;
        case 111: seed = 75; break;
        case 112: seed = 124; break;
        case 113: seed = 49; break;
        case 114: seed = 217; break;
        case 115: seed = 32; break;
        case 116: seed = 112; break;
        case 117: seed = 177; break;
        case 118: seed = 223; break;
        case 119: seed = 154; break;
        case 120: seed = 214; break;
        case 121: seed = 94; break;
        case 122: seed = 221; break;
        case 123: seed = 228; break;
        case 124: seed = 220; break;
        case 125: seed = 254; break;
        case 126: seed = 155; break;
        case 127: seed = 226; break;
        case 128: seed = 88; break;
        case 129: seed = 215; break;
        case 130: seed = 237; break;
        case 131: seed = 183; break;
        case 132: seed = 160; break;
        case 133: seed = 153; break;
        case 134: seed = 56; break;
        case 135: seed = 126; break;
        case 136: seed = 7; break;
        case 137: seed = 31; break;
        case 138: seed = 41; break;
        case 139: seed = 178; break;
        case 140: seed = 113; break;
        case 141: seed = 87; break;
        case 142: seed = 199; break;
        case 143: seed = 121; break;
        case 144: seed = 145; break;
        case 145: seed = 244; break;
        case 146: seed = 192; break;
        case 147: seed = 118; break;
        case 148: seed = 229; break;
        case 149: seed = 78; break;
        case 150: seed = 159; break;
        case 151: seed = 20; break;
        case 152: seed = 197; break;
        case 153: seed = 37; break;
        case 154: seed = 243; break;
        case 155: seed = 151; break;
        case 156: seed = 53; break;
        case 157: seed = 134; break;
        case 158: seed = 1; break;
        case 159: seed = 144; break;
        case 160: seed = 170; break;
        case 161: seed = 180; break;
        case 162: seed = 107; break;
        case 163: seed = 35; break;
        case 164: seed = 207; break;
        case 165: seed = 28; break;
        case 166: seed = 10; break;
        case 167: seed = 137; break;
        case 168: seed = 4; break;
        case 169: seed = 43; break;
        case 170: seed = 142; break;
        case 171: seed = 81; break;
        case 172: seed = 9; break;
        case 173: seed = 250; break;
        case 174: seed = 98; break;
        case 175: seed = 181; break;
        case 176: seed = 246; break;
        case 177: seed = 216; break;
        case 178: seed = 104; break;
        case 179: seed = 23; break;
        case 180: seed = 163; break;
        case 181: seed = 16; break;
        case 182: seed = 146; break;
        case 183: seed = 50; break;
        case 184: seed = 248; break;
        case 185: seed = 182; break;
        case 186: seed = 3; break;
        case 187: seed = 238; break;
        case 188: seed = 25; break;
        case 189: seed = 30; break;
        case 190: seed = 79; break;
        case 191: seed = 213; break;
        case 192: seed = 242; break;
        case 193: seed = 71; break;
        case 194: seed = 218; break;
        case 195: seed = 147; break;
        case 196: seed = 102; break;
        case 197: seed = 236; break;
        case 198: seed = 62; break;
        case 199: seed = 186; break;
        case 200: seed = 38; break;
        case 201: seed = 167; break;
        case 202: seed = 245; break;
        case 203: seed = 66; break;
        case 204: seed = 184; break;
        case 205: seed = 95; break;
        case 206: seed = 8; break;
        case 207: seed = 122; break;
        case 208: seed = 36; break;
        case 209: seed = 130; break;
        case 210: seed = 224; break;
        case 211: seed = 11; break;
        case 212: seed = 235; break;
        case 213: seed = 227; break;
        case 214: seed = 70; break;
        case 215: seed = 156; break;
        case 216: seed = 132; break;
        case 217: seed = 148; break;
        case 218: seed = 74; break;
        case 219: seed = 108; break;
        case 220: seed = 72; break;
        case 221: seed = 187; break;
        case 222: seed = 114; break;
        case 223: seed = 91; break;
        case 224: seed = 45; break;
        case 225: seed = 203; break;
        case 226: seed = 64; break;
        case 227: seed = 208; break;
        case 228: seed = 198; break;
        case 229: seed = 123; break;
        case 230: seed = 111; break;
        case 231: seed = 212; break;
        case 232: seed = 119; break;
        case 233: seed = 65; break;
        case 234: seed = 204; break;
        case 235: seed = 60; break;
        case 236: seed = 211; break;
        case 237: seed = 117; break;
        case 238: seed = 158; break;
        case 239: seed = 84; break;
        case 240: seed = 152; break;
        case 241: seed = 255; break;
        case 242: seed = 149; break;
        case 243: seed = 116; break;
        case 244: seed = 194; break;
        case 245: seed = 150; break;
        case 246: seed = 200; break;
        case 247: seed = 109; break;
        case 248: seed = 21; break;
        case 249: seed = 48; break;
        case 250: seed = 175; break;
        case 251: seed = 141; break;
        case 252: seed = 17; break;
        case 253: seed = 233; break;
        case 254: seed = 92; break;
        default: seed = 67; break;
      }
      int evenKey = (key & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((key & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      DECODED_STRINGS[index] = new String(chars).intern();
    }
    return DECODED_STRINGS[index];
  }

}

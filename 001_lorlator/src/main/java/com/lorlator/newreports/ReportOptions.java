package com.lorlator.newreports;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The options that a report offers and the values chosen for them. The values are written as a URL-encoded
 * query string ({@code name=value&name=value}), so that a scheduled run can replay them.
 */
public final class ReportOptions implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final String ENCODING = "UTF-8";

  /** How an option is offered: whether a value is required and whether the option is shown. */
  public static final class ReportOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean required;

    private final boolean enabled;

    public ReportOption(boolean required, boolean enabled) {
      this.required = required;
      this.enabled = enabled;
    }

    public boolean isRequired() {
      return required;
    }

    public boolean isEnabled() {
      return enabled;
    }
  }

  private final String name;

  private final boolean schedulable;

  private final Map<String, ReportOption> options = new LinkedHashMap<>();

  private final Map<String, String[]> values = new LinkedHashMap<>();

  public ReportOptions(String name, boolean schedulable) {
    this.name = name;
    this.schedulable = schedulable;
  }

  public String getName() {
    return name;
  }

  /** Whether runs of the report may be scheduled. */
  public boolean isSchedulable() {
    return schedulable;
  }

  public void setOption(ReportOptionsKey key, ReportOption option) {
    options.put(key.toString(), option);
  }

  /** Takes the values of the report's options from the request parameters; other parameters are ignored. */
  public void update(Map<String, String[]> parameters) {
    values.clear();
    for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
      if (options.containsKey(entry.getKey()) && entry.getValue() != null) {
        values.put(entry.getKey(), entry.getValue().clone());
      }
    }
  }

  /** The chosen values as a query string; {@link #parse(String)} reads it back. */
  public String getOptionsString() {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String[]> entry : values.entrySet()) {
      for (String value : entry.getValue()) {
        if (sb.length() > 0) {
          sb.append('&');
        }
        sb.append(encode(entry.getKey())).append('=').append(encode(value));
      }
    }
    return sb.toString();
  }

  /** The values written by {@link #getOptionsString()}, by option name; empty for a blank string. */
  public static Map<String, String[]> parse(String optionsString) {
    Map<String, List<String>> lists = new LinkedHashMap<>();
    if (optionsString != null && !optionsString.isEmpty()) {
      for (String pair : optionsString.split("&")) {
        int eq = pair.indexOf('=');
        String key = decode(eq < 0 ? pair : pair.substring(0, eq));
        String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
        lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
      }
    }
    Map<String, String[]> result = new LinkedHashMap<>();
    for (Map.Entry<String, List<String>> entry : lists.entrySet()) {
      result.put(entry.getKey(), entry.getValue().toArray(new String[0]));
    }
    return result;
  }

  private static String encode(String s) {
    try {
      return URLEncoder.encode(s == null ? "" : s, ENCODING);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, ENCODING);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}

/*
 * Turns a list of strings into single-quoted, comma-separated text for an IN clause, and binds the
 * whole text as one string parameter. Single quotes inside values are replaced with quoteEscape
 * before quoting. encoder exposes the constructor as a Guava function, and toSqlList returns the
 * text without binding.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;
import com.google.common.base.Function;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Encodes a list of strings as a list of values in an SQL IN clause.
 */
public class StringListParameter extends NullableParam {

  private static final String quoteEscape;

  static {
    final char[] chars = "".toCharArray();
    int pos = 0;
    // XOR-decodes the stored text with a position-dependent mask
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 7;
          break;
        case 1:
          mask = 1;
          break;
        case 2:
          mask = 243;
          break;
        case 3:
          mask = 150;
          break;
        case 4:
          mask = 69;
          break;
        case 5:
          mask = 6;
          break;
        default:
          mask = 17;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (244 ^ mask));
      pos++;
    } while (pos < chars.length);
    quoteEscape = new String(chars).intern();
  }

  /**
   * Lets callers build these parameters through Guava transforms over lists of string lists.
   */
  public static final Function<List<String>, NullableParam> encoder = new Function<List<String>, NullableParam>() {
    @Override
    public NullableParam apply(List<String> t) {
      return new StringListParameter(t);
    }
  };
  private final List<String> values;
  
  public StringListParameter(List<String> values) {
    this.values = values;
  }
  
  @Override
  public final void setValue(PreparedStatement stmt, int index) throws SQLException {
    // The entire list goes in as one string value, so ["a", "b"] is bound as the single text
    // 'a','b'.
    stmt.setString(index, toString());
  }
  
  @Override
  public final String toString() {
    // A null or empty list yields an empty string.
    if (values == null || values.isEmpty()) {
      return "";
    } else {
      final StringBuilder v = new StringBuilder();
      for (String s : values) {
        // Adds a comma before every value except the first, so ["x", "y"] becomes 'x','y'.
        if (v.length() > 0) {
          v.append(",");
        }
        v.append("'" + escapeQuotes(s) + "'");
      }
      return v.toString();
    }
  }
  
  public static String toSqlList(List<String> values) {
    return new StringListParameter(values).toString();
  }
  
  private final String escapeQuotes(String v) {
    // Values without a single quote are returned unchanged, and replacement runs only when one is
    // present.
    if (v.contains("'")) {
      return StringUtils.replace(v, "'", quoteEscape);
    } else {
      return v;
    }
  }

}

/*
 * Binds an ordered sequence of parameters to a PreparedStatement, giving them indices that count
 * up from 1 in iteration order. toString renders each parameter's text followed by the separator.
 * The same iterable is walked on every call, so it must support repeated iteration.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;
import com.lorlator.util.Pair;
import com.lorlator.util.Iterables2;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

public final class ParameterList implements ParameterSetter {
  private static final String separator;

  static {
    final char[] chars = "".toCharArray();
    int pos = 0;
    // XOR-decodes the stored text with a position-dependent mask
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 40;
          break;
        case 1:
          mask = 113;
          break;
        case 2:
          mask = 237;
          break;
        case 3:
          mask = 12;
          break;
        case 4:
          mask = 213;
          break;
        case 5:
          mask = 46;
          break;
        default:
          mask = 30;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (5 ^ mask));
      pos++;
    } while (pos < chars.length);
    separator = new String(chars).intern();
  }
  
  private final Iterable<? extends NullableParam> parameters;
  
  /**
   * Arrays.asList is a view of the array, so later changes to the array's elements show up when
   * parameters are bound.
   */
  ParameterList(NullableParam[] parameters) {
    this(Arrays.asList(parameters));
  }
  
  /**
   * Stores the iterable without copying it, so changes made to it by the caller affect later binds
   * and output.
   */
  public ParameterList(Iterable<? extends NullableParam> parameters) {
    this.parameters = parameters;
  }  
  
  @Override
  public final void setParameters(PreparedStatement stmt) throws SQLException {
    // JDBC indices start at 1, so pairing with a counter from 1 binds the first parameter to the
    // first placeholder and, for example, the third to index 3.
    for (Pair<Integer, ? extends NullableParam> pair : Iterables2.zip(Iterables2.count(1), parameters)) {
      pair.second.setValue(stmt, pair.first);
    }
  }
  
  @Override
  public final String toString() {
    StringBuilder buf = new StringBuilder();
    for (NullableParam p : parameters) {
      // Appends the separator after every element including the last, so non-empty output ends
      // with it and an empty list gives "".
      buf.append(p.toString() + separator);
    }
    return buf.toString();
  }
}

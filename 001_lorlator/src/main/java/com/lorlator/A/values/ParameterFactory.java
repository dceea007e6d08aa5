/*
 * Static helpers turn Java values into NullableParam objects, and an instance collects them in
 * call order through chainable add methods, then returns them as an array. Boxed Float and Double
 * nulls become typed NullParameter objects. Booleans are sent as formatted strings, and each
 * collection or array helper produces one parameter per element. placeholders builds the matching
 * placeholder list from the separator, and the aliases at the bottom only delegate to the main
 * methods.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;
import com.lorlator.util.TextUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.Instant;

/**
 * Creates a typed parameter object from a value to be inserted into an SQL template
 */
public class ParameterFactory {
  private static final String separator;

  static {
    final char[] chars = "".toCharArray();
    int pos = 0;
    // XOR-decodes the stored text with a position-dependent mask
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 233;
          break;
        case 1:
          mask = 46;
          break;
        case 2:
          mask = 166;
          break;
        case 3:
          mask = 20;
          break;
        case 4:
          mask = 222;
          break;
        case 5:
          mask = 73;
          break;
        default:
          mask = 101;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (244 ^ mask));
      pos++;
    } while (pos < chars.length);
    separator = new String(chars).intern();
  }

  /**
   * The order of this list is the order toArray2 returns, so add calls must follow the order of
   * the placeholders in the SQL.
   */
  private final List<NullableParam> parameters = new LinkedList<>();
  
  public ParameterFactory(NullableParam... parameters) {
    this.parameters.addAll(Arrays.asList(parameters));
  }
  
  /**
   * Builds a new array with the given parameters first, followed by one string parameter per value
   * in order. For example, two parameters plus values "a" and "b" give four elements.
   */
  public static NullableParam[] concat(NullableParam[] parameters, String... values) {
    List<NullableParam> all = new LinkedList<>();
    all.addAll(Arrays.asList(parameters));
    all.addAll(Arrays.asList(ofStringArray(values)));
    return all.toArray(new NullableParam[all.size()]);
  }
  
  public static NullableParam ofFloat(Float f) {
    // Only the boxed float and double factories turn null into a NullParameter carrying the SQL
    // type, while ofInteger passes its argument straight to IntegerParameter.
    return ((f == null) ? new NullParameter(java.sql.Types.FLOAT) : new FloatParameter(f));
  }

  public static NullableParam ofDouble(Double d) {
    return ((d == null) ? new NullParameter(java.sql.Types.DOUBLE) : new DoubleParameter(d));
  }

  public static NullableParam ofLong(long l) {
    return new LongParameter(l);
  }

  public static NullableParam ofInt(int i) {
    return ofInteger(i);
  }

  public static NullableParam ofInteger(Integer i) {
    return new IntegerParameter(i);
  }
  
  public static NullableParam ofFetchSize(int fetchSize) {
    return new FetchSizeParameter(fetchSize);
  }

  /**
   * Produces one parameter per element in iteration order, and an empty collection gives an empty
   * array.
   */
  public static NullableParam[] ofIntegers(Collection<Integer> is) {
    List<NullableParam> l = new ArrayList<NullableParam>();
    for (Integer i : is) {
      l.add(ofInteger(i));
    }
    return l.toArray(new NullableParam[0]);
  }

  public static NullableParam[] ofIntegerArray(Integer... is) {
    return ofIntegers(Arrays.asList(is));
  }

  public static NullableParam[] ofIntArray(int... is) {
    // Boxes each int so the result matches the Integer overloads, for example ofIntArray(3, 7)
    // equals ofIntegerArray(3, 7), with two integer parameters.
    return ofIntegerArray(IntStream.of(is).boxed().toArray(ParameterFactory::newIntegerArray));
  }
  
  /**
   * generates a prepared-statement-list of placeholders corresponding to a
   * collection of n items
   */
  public static String placeholders(int n) {
    // Counts below one return early because substring would otherwise get an end of -1 for n = 0.
    if (n < 1) {
      return "";
    }
    // Repeats the separator n times and then drops the final character of the result. So for n = 3
    // the text is three copies of the separator minus its last character.
    final String ph = StringUtils.repeat(ParameterFactory.separator, n);
    return ph.substring(0, ph.length() - 1);
  }

  public static NullableParam ofBoolean(boolean b) {
    // Booleans are bound as strings produced by TextUtils.formatBoolean, not as SQL boolean
    // values.
    return new StringParam(TextUtils.formatBoolean(b));
  }

  public static NullableParam ofString(String s) {
    return new StringParam(s);
  }

  public static NullableParam[] ofStrings(Collection<String> ss) {
    List<NullableParam> l = new ArrayList<NullableParam>();
    for (String s : ss) {
      l.add(ofString(s));
    }
    return l.toArray(new NullableParam[l.size()]);
  }

  public static NullableParam[] paramsOf(Collection<String> ss) {
    return ofStrings(ss);
  }

  public static NullableParam[] ofStringArray(String... ss) {
    return ofStrings(Arrays.asList(ss));
  }

  public static TimestampParam ofTimestamp(Timestamp ts) {
    return new TimestampParam(ts);
  }

  public static InstantParameter ofInstant(Instant t) {
    return new InstantParameter(t);
  }

  public ParameterFactory add(NullableParam p) {
    parameters.add(p);
    return this;
  }

  public ParameterFactory addArray(NullableParam... pp) {
    for (NullableParam p : pp) {
      parameters.add(p);
    }
    return this;
  }

  public ParameterFactory addAll(Collection<? extends NullableParam> pp) {
    parameters.addAll(pp);
    return this;
  }

  public ParameterFactory addInteger(Integer i) {
    parameters.add(ofInteger(i));
    return this;
  }

  public ParameterFactory addIntegers(Integer... ii) {
    for (int i = 0; i < ii.length; i++) {
      parameters.add(ofInteger(ii[i]));
    }
    return this;
  }

  public ParameterFactory addString(String s) {
    parameters.add(ofString(s));
    return this;
  }

  public ParameterFactory addStrings(String... ss) {
    for (String s : ss) {
      parameters.add(ofString(s));
    }
    return this;
  }

  /**
   * Copies the current list into a new array of exactly its size, so later add calls do not change
   * an array already returned.
   */
  public NullableParam[] toArray2() {
    return parameters.toArray(new NullableParam[parameters.size()]);
  }

  // Callers also name the members above as follows.

  public static NullableParam of(String s) {
    return ofString(s);
  }

  public static NullableParam create(int i) {
    return ofInt(i);
  }

  public static NullableParam of(int i) {
    return ofInt(i);
  }

  public static NullableParam param(String s) {
    return ofString(s);
  }

  public static TimestampParam param(Timestamp ts) {
    return ofTimestamp(ts);
  }

  public static NullableParam[] fromValues(Collection<String> ss) {
    return ofStrings(ss);
  }

  public static NullableParam[] fromStrings(String[] ss) {
    return ofStringArray(ss);
  }

  public ParameterFactory add(NullableParam[] pp) {
    return addArray(pp);
  }

  public ParameterFactory add(String s) {
    return addString(s);
  }

  public ParameterFactory add(Integer i) {
    return addInteger(i);
  }

  /**
   * Wraps the timestamp with ofTimestamp and then goes through the add(NullableParam) overload, so
   * it lands at the end like any other parameter.
   */
  public ParameterFactory add(Timestamp ts) {
    return add(ofTimestamp(ts));
  }

  public NullableParam[] toArray() {
    return toArray2();
  }

  public NullableParam[] getParams() {
    return toArray2();
  }

  /**
   * Serves as the array constructor for Stream.toArray, giving an Integer[] instead of Object[] so
   * it fits ofIntegerArray's varargs.
   */
  private static Integer[] newIntegerArray(int n) {
    return new Integer[n];
  }
}

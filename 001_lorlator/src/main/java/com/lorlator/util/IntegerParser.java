/*
 * Parses text as a decimal Integer; malformed or out-of-range text throws NumberFormatException.
 */
package com.lorlator.util;

final class IntegerParser extends NumberParser<Integer> {
  @Override
  protected Integer parseValue(String text) {
    return Integer.valueOf(text);
  }
}

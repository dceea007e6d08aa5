/*
 * Parses text into an exact BigDecimal; malformed text throws NumberFormatException.
 */
package com.lorlator.util;

import java.math.BigDecimal;

final class DecimalParser extends NumberParser<BigDecimal> {
  @Override
  protected BigDecimal parseValue(String text) {
    return new BigDecimal(text);
  }
}

/*
 * Supplies Long.valueOf as this NumberParser's parse step.
 */
package com.lorlator.util;

final class LongParser extends NumberParser<Long> {
  @Override
  protected Long parseValue(String text) {
    return Long.valueOf(text);
  }
}

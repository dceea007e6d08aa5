/*
 * Guava function that maps a QuestionEntry to its name field for use in transforms; a null entry
 * throws NullPointerException.
 */
package com.lorlator.tx.test.manage;

import com.google.common.base.Function;
import com.lorlator.appl.question.QuestionEntry;

final class NameExtractor implements Function<QuestionEntry, String> {
   @Override
   public String apply(QuestionEntry entry) {
      return entry.name;
   }
}

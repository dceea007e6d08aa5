/*
 * Guava function that turns numeric text into an IntegerParameter; for example "42" becomes a
 * parameter holding 42.
 */
package com.lorlator.tx.test.manage;

import com.google.common.base.Function;
import com.lorlator.clock.NullableParam;
import com.lorlator.A.values.IntegerParameter;

class IntegerParsingFunction implements Function<String, NullableParam> {
   final ParameterListQuery owner;

   IntegerParsingFunction(ParameterListQuery owner) {
      this.owner = owner;
   }

   @Override
   public NullableParam apply(String text) {
      // parseInt throws NumberFormatException for null, blank or out-of-range text such as
      // "2147483648".
      return new IntegerParameter(Integer.parseInt(text));
   }
}

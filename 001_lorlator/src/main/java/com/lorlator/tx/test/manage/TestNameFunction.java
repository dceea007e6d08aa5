/*
 * Guava function that maps a ModuleDisplayInfo to its getName result, for building lists of module
 * names.
 */
package com.lorlator.tx.test.manage;

import com.google.common.base.Function;
import com.lorlator.dao.question.ModuleDisplayInfo;

class TestNameFunction implements Function<ModuleDisplayInfo, String> {
   final TestTree tree;

   TestNameFunction(TestTree tree) {
      this.tree = tree;
   }

   @Override
   public String apply(ModuleDisplayInfo info) {
      // A null info throws NullPointerException.
      return info.getName();
   }
}

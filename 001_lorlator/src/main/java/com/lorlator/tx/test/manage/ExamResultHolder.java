/*
 * Mutable result container with counters, labels and codes; its only behaviour fills value from a
 * catalog lookup.
 */
package com.lorlator.tx.test.manage;

import com.lorlator.appl.exam.ExamCatalog;
import com.lorlator.appl.exam.ExamException;
import com.lorlator.appl.language.LanguageResources;

public final class ExamResultHolder {
   public int count = 0;
   public int index = 0;
   public String label = null;
   public String value = null;
   public int priority = 0;
   public String defaultCode = "0";
   public String note = null;

   public void loadValue(ExamCatalog catalog, LanguageResources language, String key, boolean enabled, String variant) throws ExamException {
      // Resolves the key through the language resources, then finds the catalog entry for that
      // variant; enabled is not read, and if find throws an ExamException, value keeps its
      // previous content.
      this.value = catalog.find(language.resolve(key), variant).getValue();
   }
}

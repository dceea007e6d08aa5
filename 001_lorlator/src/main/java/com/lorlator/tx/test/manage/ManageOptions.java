/*
 * Mutable bag of display and editing switches, texts, score pairs and a grading scheme, filled in
 * field by field by callers.
 */
package com.lorlator.tx.test.manage;

import com.google.common.collect.Lists;
import com.lorlator.appl.exam.assessment.AssessmentItem;
import com.lorlator.appl.exam.grading.GradingScheme;
import com.lorlator.util.Pair;

import java.util.List;

public class ManageOptions {
   public boolean allowEdit;
   public boolean showHidden;
   public String title;
   public String description;
   public List<Pair<String, Integer>> scores;
   public GradingScheme scheme;
   public boolean published;
   public boolean selected;
   public boolean readOnly;
   public boolean enabled;
   public String count;
   public AssessmentItem item;
   public String order;
   public List<Pair<String, Integer>> languageCounts;

   public ManageOptions() {
      // Only scores is created here, so callers can append to it without a null check;
      // languageCounts and every other reference field start as null.
      this.scores = Lists.newArrayList();
   }
}

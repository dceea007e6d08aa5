package com.lorlator.tx.test.manage;

import com.google.common.collect.Lists;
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

   public ManageOptions() {
      this.scores = Lists.newArrayList();
   }
}

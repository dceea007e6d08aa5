/*
 * Immutable value object that bundles a name, a code, an ExamParticipant user and optional score
 * bounds; all values are set once in the constructor and are only read through getters.
 */
package com.lorlator.tx.test.manage;

import com.lorlator.appl.exam.ExamParticipant;

public class ExamParticipantRecord {
   private final String name;
   private final String code;
   private final ExamParticipant user;
   /**
    * Boxed so that a missing bound can be null; the getters return it as is, so callers must check
    * for null before unboxing.
    */
   private final Integer minScore;
   private final Integer maxScore;

   public ExamParticipantRecord(String name, String code, ExamParticipant user, Integer minScore, Integer maxScore) {
      this.name = name;
      this.code = code;
      this.user = user;
      this.minScore = minScore;
      this.maxScore = maxScore;
   }

   public String getName() {
      return this.name;
   }

   public String getCode() {
      return this.code;
   }

   public ExamParticipant getUser() {
      return this.user;
   }

   public Integer getMinScore() {
      return this.minScore;
   }

   public Integer getMaxScore() {
      return this.maxScore;
   }
}

/*
 * Guava function that pairs each CourseExam with a title looked up by the exam's learning object
 * id in a supplied raw map.
 */
package com.lorlator.tx.test.manage;

import com.google.common.base.Function;
import com.lorlator.dao.appl.course.CourseExam;
import com.lorlator.util.AttributeValueInfo;
import com.lorlator.util.Pair;

import java.util.Map;

class ExamTitleLookup implements Function<CourseExam, Pair<CourseExam, String>> {
   final Map learningObjectMap;
   final AssignStandardTest assignStandardTest;

   ExamTitleLookup(AssignStandardTest test, Map map) {
      this.assignStandardTest = test;
      this.learningObjectMap = map;
   }

   @Override
   public Pair<CourseExam, String> apply(CourseExam exam) {
      // Map values must be Pairs whose first element is an AttributeValueInfo; an id missing from
      // the map gives a NullPointerException, and any other value type gives a ClassCastException.
      return Pair.of(exam, ((AttributeValueInfo)((Pair)this.learningObjectMap.get(exam.getLearningObjectId())).first).title);
   }
}

/*
 * Checks two kinds of score condition against one fixed three-item course evaluation.
 * ConditionState and NotFullCreditCondition give opposite answers for the same full and half
 * scores. TopLevelCondition answers according to which top-level items a score lists.
 */
package com.lorlator.appl.conditions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.lorlator.appl.rules.engine.CourseEvaluation;
import com.lorlator.dao.records.CourseItem;
import com.lorlator.dao.records.CourseLevel;
import com.lorlator.dao.records.Score2;

public class ConditionsTest {

	/**
	 * A and C are both TOP_LEVEL and differ only in their third argument; B is the single LEAF
	 * item.
	 */
	private static final CourseEvaluation EVAL = new CourseEvaluation(Arrays.asList(
			new CourseItem("A", CourseLevel.TOP_LEVEL, false),
			new CourseItem("B", CourseLevel.LEAF, true),
			new CourseItem("C", CourseLevel.TOP_LEVEL, true)));

	@Test
	public void fullCreditConditions() {
		Score2 full = new Score2(BigDecimal.ONE, Collections.singletonList("A"));
		Score2 half = new Score2(new BigDecimal("0.5"), Collections.singletonList("A"));
		assertTrue(new ConditionState().matches(full, EVAL));
		assertFalse(new ConditionState().matches(half, EVAL));
		assertFalse(new NotFullCreditCondition().matches(full, EVAL));
		assertTrue(new NotFullCreditCondition().matches(half, EVAL));
	}

	@Test
	public void topLevelConditionLooksAtEveryTopLevelItem() {
		assertTrue(new TopLevelCondition().matches(new Score2(BigDecimal.ONE, Arrays.asList("A", "B")), EVAL));
		// Adding C turns the result false, so the condition does not stop at A, the first
		// top-level item it meets.
		assertFalse(new TopLevelCondition().matches(new Score2(BigDecimal.ONE, Arrays.asList("A", "B", "C")), EVAL));
	}
}

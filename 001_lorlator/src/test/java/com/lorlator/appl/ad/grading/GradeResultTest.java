/*
 * Tallies an answer sheet of two answers for two questions, with 10 and 2 as the float arguments.
 * It expects the result to be marked correct with a score of 10.
 */
package com.lorlator.appl.ad.grading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GradeResultTest
{
	@Test
	public void tallyIsCorrectOnlyWhenEveryQuestionIs()
	{
		GradeResult all = GradeResult.tally(2, new com.lorlator.appl.ar.sheet.AnswerSheet(new int[] {1, 2}), 10f, 2f);
		assertTrue(all.getCorrect());
		assertEquals(10f, all.getScore(), 0.001f);
	}
}

package com.lorlator.appl.ad.grading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class GradeResultTest
{
	@Test
	public void gradeSheetStoresPassAndFailPointsPerQuestion() throws Exception
	{
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:grade");
				Statement st = con.createStatement())
		{
			st.execute("CREATE TABLE EXAM_DETAIL (SERIAL_NO VARCHAR(20), QUESTION_COUNT INT)");
			st.execute("CREATE TABLE ANSWER_SHEET (REGIST_ID VARCHAR(20), ORGANIZATION_ID INT, EXAM_ADMIN_ID INT,"
					+ " QUESTION_NO INT, RESPONSE INT)");
			st.execute("CREATE TABLE ANSWER_SCORE (REGIST_ID VARCHAR(20), ORGANIZATION_ID INT, EXAM_ADMIN_ID INT,"
					+ " SCORE REAL, STATUS INT, LAST_UPDATED_BY VARCHAR(20), LAST_UPDATED TIMESTAMP)");
			st.execute("INSERT INTO EXAM_DETAIL VALUES ('S1', 4)");
			st.execute("INSERT INTO ANSWER_SHEET VALUES ('R1', 7, 3, 1, 1), ('R1', 7, 3, 2, 2), ('R1', 7, 3, 3, 1),"
					+ " ('R1', 7, 3, 4, 4)");

			assertFalse(GradeResult.gradeSheet(con, "R1", 7, 3, "S1", 8f, 4f, null));
			try (ResultSet rs = st.executeQuery("SELECT SCORE FROM ANSWER_SCORE WHERE REGIST_ID = 'R1'"))
			{
				assertTrue(rs.next());
				// three of four right: 3 * 8/4 + 1 * 4/4
				assertEquals(7f, rs.getFloat(1), 0.001f);
			}
		}
	}

	@Test
	public void tallyIsCorrectOnlyWhenEveryQuestionIs()
	{
		GradeResult all = GradeResult.tally(2, new com.lorlator.appl.ar.sheet.AnswerSheet(new int[] {1, 2}), 10f, 2f);
		assertTrue(all.getCorrect());
		assertEquals(10f, all.getScore(), 0.001f);
	}
}

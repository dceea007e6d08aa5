package com.lorlator.appl.ar.sheet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The responses a candidate gave on an answer sheet, by question. */
public final class AnswerSheet
{
	private final int[] responses;

	public AnswerSheet(int[] responses)
	{
		this.responses = responses;
	}

	/**
	 * Reads the candidate's answer sheet.
	 *
	 * @param connection the connection from where data will be fetched.
	 * @param registId the candidate id.
	 * @param organizationId the organization for which the exam is being conducted.
	 * @param examAdminId the activity id within the organization.
	 * @param questionCount the number of questions in the exam.
	 * @return the answer sheet, each response at its question; 0 (no answer) where the candidate gave none.
	 */
	public static AnswerSheet load(Connection connection, String registId, int organizationId, int examAdminId, int questionCount)
	{
		int[] responses = new int[questionCount];
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT QUESTION_NO, RESPONSE FROM ANSWER_SHEET WHERE REGIST_ID = ? AND ORGANIZATION_ID = ? AND EXAM_ADMIN_ID = ?"
						+ " AND QUESTION_NO BETWEEN 1 AND ?"))
		{
			ps.setString(1, registId);
			ps.setInt(2, organizationId);
			ps.setInt(3, examAdminId);
			ps.setInt(4, questionCount);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
					responses[rs.getInt(1) - 1] = rs.getInt(2);
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
		return new AnswerSheet(responses);
	}

	/** @return the responses, the first question's at index 0; 0 where none was given. */
	public int[] getResponses()
	{
		return responses;
	}
}

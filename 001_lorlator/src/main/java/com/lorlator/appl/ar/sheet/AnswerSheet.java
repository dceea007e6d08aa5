package com.lorlator.appl.ar.sheet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The responses a candidate gave on an answer sheet, in question order. */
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
	 * @return the answer sheet; empty if the candidate gave no response.
	 */
	public static AnswerSheet load(Connection connection, String registId, int organizationId, int examAdminId)
	{
		List<Integer> list = new ArrayList<Integer>();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT RESPONSE FROM ANSWER_SHEET WHERE REGIST_ID = ? AND ORGANIZATION_ID = ? AND EXAM_ADMIN_ID = ?"
						+ " ORDER BY QUESTION_NO"))
		{
			ps.setString(1, registId);
			ps.setInt(2, organizationId);
			ps.setInt(3, examAdminId);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
					list.add(rs.getInt(1));
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
		int[] responses = new int[list.size()];
		for (int i = 0; i < responses.length; ++i)
			responses[i] = list.get(i);
		return new AnswerSheet(responses);
	}

	/** @return the responses, the first question's at index 0. */
	public int[] getResponses()
	{
		return responses;
	}
}

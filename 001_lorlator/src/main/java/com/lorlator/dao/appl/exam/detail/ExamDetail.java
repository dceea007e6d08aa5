package com.lorlator.dao.appl.exam.detail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The details of an exam, identified by its sequence number. */
public final class ExamDetail
{
	private final String serialNo;

	private final int questionCount;

	public ExamDetail(String serialNo, int questionCount)
	{
		this.serialNo = serialNo;
		this.questionCount = questionCount;
	}

	/**
	 * Reads an exam's details.
	 *
	 * @param connection the connection from where data will be fetched.
	 * @param serialNo the exam sequence number.
	 * @return the exam.
	 * @throws IllegalArgumentException if the exam is not found.
	 */
	public static ExamDetail load(Connection connection, String serialNo)
	{
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT QUESTION_COUNT FROM EXAM_DETAIL WHERE SERIAL_NO = ?"))
		{
			ps.setString(1, serialNo);
			try (ResultSet rs = ps.executeQuery())
			{
				if (!rs.next())
					throw new IllegalArgumentException("no exam " + serialNo);
				return new ExamDetail(serialNo, rs.getInt(1));
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public int getQuestionCount()
	{
		return questionCount;
	}
}

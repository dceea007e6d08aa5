package com.lorlator.dao.appl.answer;

import com.lorlator.appl.esignature.AuditContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/** Reads answer keys and candidates' answers, and stores the scores they earn. */
public final class AnswerDao
{
	private final Connection connection;

	public AnswerDao(Connection connection)
	{
		this.connection = connection;
	}

	/** @return the answer key of the item, or null if it has none. */
	public String getAnswerKey(String itemId)
	{
		return queryString("SELECT ANSWER_KEY FROM ANSWER_KEY WHERE ITEM_ID = ?", itemId);
	}

	/** @return the candidate's answer in the activity, or null if none was given. */
	public String getAnswer(String registId, int organizationId, int activityId)
	{
		return queryString("SELECT ANSWER FROM ANSWER WHERE REGIST_ID = ? AND ORGANIZATION_ID = ? AND ACTIVITY_ID = ?",
				registId, organizationId, activityId);
	}

	/**
	 * Stores the candidate's score for the activity, replacing an earlier one.
	 *
	 * @param status the status stored with the score.
	 * @param auditor the subject on behalf of whom the score is written.
	 */
	public void saveScore(String registId, int organizationId, int examAdminId, float score, int status,
			AuditContext auditor)
	{
		Timestamp now = new Timestamp(System.currentTimeMillis());
		String by = auditor == null ? null : auditor.getLastUpdatedByUid();
		if (update("UPDATE ANSWER_SCORE SET SCORE = ?, STATUS = ?, LAST_UPDATED_BY = ?, LAST_UPDATED = ?"
				+ " WHERE REGIST_ID = ? AND ORGANIZATION_ID = ? AND EXAM_ADMIN_ID = ?",
				score, status, by, now, registId, organizationId, examAdminId) == 0)
			update("INSERT INTO ANSWER_SCORE (SCORE, STATUS, LAST_UPDATED_BY, LAST_UPDATED, REGIST_ID, ORGANIZATION_ID,"
					+ " EXAM_ADMIN_ID) VALUES (?, ?, ?, ?, ?, ?, ?)",
					score, status, by, now, registId, organizationId, examAdminId);
	}

	private String queryString(String sql, Object... params)
	{
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery())
		{
			return rs.next() ? rs.getString(1) : null;
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private int update(String sql, Object... params)
	{
		try (PreparedStatement ps = prepare(sql, params))
		{
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException
	{
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; ++i)
			ps.setObject(i + 1, params[i]);
		return ps;
	}
}

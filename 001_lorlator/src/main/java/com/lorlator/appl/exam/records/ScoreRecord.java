package com.lorlator.appl.exam.records;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.exam.ExamSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * The score of one section of an exam attempt ({@code exam_section_score} table): points and correct answers, score
 * and weight, the time spent, and the score that passes the section.
 */
public class ScoreRecord {

	private final int itemNumber;
	private final String title;
	private final int points;
	private final int correctCount;
	private final float score;
	private final float weight;
	private final long elapsedMillis;
	private final long startTime;
	private final long endTime;
	private final boolean percentBased;
	private final float passScore;

	ScoreRecord(ResultSet rs) throws SQLException {
		this.itemNumber = rs.getInt("item_number");
		this.title = rs.getString("title");
		this.points = rs.getInt("points");
		this.correctCount = rs.getInt("correct_count");
		this.score = rs.getFloat("score");
		this.weight = rs.getFloat("weight");
		this.elapsedMillis = rs.getLong("elapsed_millis");
		this.startTime = rs.getLong("start_time");
		this.endTime = rs.getLong("end_time");
		this.percentBased = rs.getBoolean("percent_based");
		this.passScore = rs.getFloat("pass_score");
	}

	/** The section scores of the session, by section number. */
	public static List<ScoreRecord> loadAll(Connection connection, ExamSession session) {
		return QueryRunner.queryForList("ScoreRecord.loadAll", connection,
				"SELECT * FROM exam_section_score WHERE session_key = ? ORDER BY item_number", ScoreRecord::new,
				new StringParam(session.getKey()));
	}

	/** The first of the session's section scores numbered from start to end; null where there is none. */
	public static ScoreRecord load(Connection connection, String sessionKey, int start, int end) {
		return QueryRunner.queryOne("ScoreRecord.load", connection,
				"SELECT * FROM exam_section_score WHERE session_key = ? AND item_number BETWEEN ? AND ? ORDER BY item_number",
				ScoreRecord::new, new StringParam(sessionKey), new com.lorlator.A.values.IntParam(start),
				new com.lorlator.A.values.IntParam(end));
	}

	/** The section's number, from 1. */
	public int getItemNumber() {
		return itemNumber;
	}

	public String getTitle() {
		return title;
	}

	public int getPoints() {
		return points;
	}

	public int getCorrectCount() {
		return correctCount;
	}

	public float getScore() {
		return score;
	}

	public float getWeight() {
		return weight;
	}

	/** The time the learner spent in the section, where the exam is timed. */
	public long getElapsedMillis() {
		return elapsedMillis;
	}

	/** When the section was opened and left (milliseconds since 1970). */
	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/** Whether the pass score is a percentage of the weight rather than a score. */
	public boolean isPercentBased() {
		return percentBased;
	}

	public float getPassScore() {
		return passScore;
	}
}

package com.lorlator.dao.appl.exam.question;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.exam.assessment.ExpiredQuestion;
import com.lorlator.clock.RowMapper;

/** The questions of an exam ({@code exam_question} table) that have expired ({@code question.expiry_date}). */
public final class ExpiredQuestionDao {

	private ExpiredQuestionDao() {
	}

	/** The exam's questions that expired by the date, by expiry date. */
	public static List<ExpiredQuestion> find(Connection connection, String examId, Timestamp date) {
		return QueryRunner.query("ExpiredQuestionDao.find", connection,
				"SELECT q.title, q.owner_id, q.expiry_date FROM exam_question e JOIN question q ON q.question_id = e.question_id"
						+ " WHERE e.exam_id = ? AND q.expiry_date <= ? ORDER BY q.expiry_date",
				(RowMapper<ExpiredQuestion>) rs -> new ExpiredQuestion(rs.getString(1), rs.getString(2), rs.getTimestamp(3)),
				new StringParam(examId), new TimestampParam(date));
	}
}

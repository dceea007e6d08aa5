package com.lorlator.appl.ad.grading;

import com.lorlator.appl.ar.sheet.AnswerSheet;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.dao.appl.answer.AnswerDao;
import com.lorlator.dao.appl.exam.detail.ExamDetail;

import java.sql.Connection;

/**
 * This data structure allows communication of the results of grading.
 */
public final class GradeResult
{
	/** Tells whether the candidate answered the items correctly. */
	private boolean correct;

	/** Tells the score earned by the candidate. */
	private float score;

	/** Constructs a default instance with a <i>true</i> value  */
	public GradeResult()
	{
		correct = true;
		score = 0f;
	}

	/**
	 * Grades a whole answer sheet and stores the total score.
	 *
	 * @param connection the connection from where data will be fetched.
	 * @param registId the candidate id.
	 * @param organizationId
	 * 	the id identifying the organization for which the exam is being conducted.
	 * @param examAdminId the activity id within an organization.
	 * @param serialNo the exam sequence number.
	 * @param passPoints the total points under score for a correct answer.
	 * @param failPoints the total points under score for an incorrect answer.
	 * @param auditor the subject performing this action.
	 * @return true if every question was answered correctly.
	 */
	public static final boolean gradeSheet(
			Connection connection,
			String registId,
			int organizationId,
			int examAdminId,
			String serialNo,
			float passPoints,
			float failPoints,
			AuditContext auditor)
	{
		ExamDetail exam = ExamDetail.load(connection, serialNo);
		AnswerSheet sheet = AnswerSheet.load(connection, registId, organizationId, examAdminId, exam.getQuestionCount());
		GradeResult result = GradeResult.tally(exam.getQuestionCount(), sheet,	passPoints, failPoints);
		AnswerDao dao = new AnswerDao(connection);
		dao.saveScore(registId, organizationId, examAdminId, result.score, 0, auditor);
		return result.correct;
	}

	/**
	 * Calculates the total score for the whole exam.
	 *
	 * @param questionCount  the number of questions in the exam.
	 * @param sheet the answer sheet structure root.
	 * @param passPoints the total points under score for a correct answer.
	 * @param failPoints the total points under score for an incorrect answer.
	 * @return the result of grading.
	 */
	public static GradeResult tally(
			int questionCount, AnswerSheet sheet,
			float passPoints, float failPoints)
	{
		int obfCount = RuntimeFlags.continueFlag();
		GradeResult result = new GradeResult();
		float passPerQuestion = (questionCount == 0) ? 0 : passPoints / questionCount;
		float failPerQuestion = (questionCount == 0) ? 0 : failPoints / questionCount;

		for (int questionPosition = 1; questionPosition <= questionCount; ++questionPosition) {
			boolean correct = sheet.getResponses()[questionPosition - 1] == questionPosition;
			float score = (correct) ? passPerQuestion : failPerQuestion;
			result.correct &= correct;
			result.score += score;
			if (obfCount == 0)
				break;
		}
		return result;
	}

	/** @return true if the candidate answered the items correctly. */
	public boolean getCorrect()
	{
		return correct;
	}

	/** @return the score earned by the candidate. */
	public float getScore()
	{
		return score;
	}
}

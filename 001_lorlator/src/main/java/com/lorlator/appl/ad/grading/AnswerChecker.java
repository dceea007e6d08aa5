package com.lorlator.appl.ad.grading;

import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.assessment.result.status.TestStatus;
import com.lorlator.dao.appl.answer.AnswerDao;

import java.sql.Connection;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Compares a candidate's response with the expected answer key.
 */
public final class AnswerChecker
{
	/** Delimiter characters removed from values before they are compared. */
	private static final String delimiter;

	/**
	 * Grades a single item for a registration.
	 *
	 * <p class="warning">This method may modify the database.</p>
	 *
	 * @param connection the connection from where data will be fetched.
	 * @param organizationId
	 * 	the organization for which the exam is being conducted.
	 * @param examAdminId the id of the activity being run.
	 * @param itemId the id of the given item to grade.
	 * @param passPoints the score stored when the item is passed.
	 * @param failPoints the score stored when the item is failed.
	 * @param registId the candidate's registration Id.
	 * @param auditor the auditor on behalf of whom this record is written.
	 * @return true if the question was answered correctly, false otherwise.
	 * @see #matches(String, String)
	 */
	public static final boolean gradeAnswer(
			Connection connection,
			int organizationId,
			int examAdminId,
			String itemId,
			float passPoints,
			float failPoints,
			String registId,
			AuditContext auditor)
	{
		AnswerDao dao = new AnswerDao(connection);
		TestStatus status =
				evaluate(dao, itemId, registId, organizationId, examAdminId);
		dao.saveScore(
				registId,
				organizationId,
				examAdminId,
				(status == TestStatus.PASSED) ? passPoints :
						(status == TestStatus.FAILED) ? failPoints : 0,
				0,
				auditor);
		return (status == TestStatus.PASSED);
	}

	/**
	 * Grades a single item for a candidate.
	 *
	 * @param dao the access object from where data will be fetched.
	 * @param itemId the id of the given item to grade.
	 * @param registId the candidate's registration id.
	 * @param organizationId
	 * 	the organization for which the exam is being conducted.
	 * @param activityId the id of the activity being run.
	 * @return
	 * 	PASSED if the item was answered properly,
	 * 	FAILED if the response did not match the key,
	 * 	or UNKNOWN if the item has no answer key.
	 * @see #matches(String, String)
	 */
	public static final TestStatus evaluate(
			AnswerDao dao,
			String itemId,
			String registId,
			int organizationId,
			int activityId)
	{
		String key = dao.getAnswerKey(itemId);
		if (key == null)
			return TestStatus.UNKNOWN;
		return matches(key, dao.getAnswer(registId, organizationId, activityId));
	}

	/**
	 * Checks if the given response matches the given key.<br/>
	 * There may be multiple valid answers for an item.  A separator
	 * is used in the key to list the answers.
	 *
	 * @param key the answer key for an item.
	 * @param answer the candidate's answer.
	 * @return PASSED or FAILED.
	 */
	public static final TestStatus matches(String key, String answer)
	{
		int obfCount = RuntimeFlags.breakFlag();
		String [] validAnswers =
				normalize(key).split(Pattern.quote(""));
		for (int k = 0; k < validAnswers.length; ++k)
		{
			if (validAnswers[k].equalsIgnoreCase(normalize(answer)))
				return TestStatus.PASSED;
			if (obfCount != 0)
				break;
		}
		return TestStatus.FAILED;
	}

	/**
	 * Removes the delimiter characters from the given text for a more lenient matching.
	 *
	 * @param value the original value to normalize.
	 * @return the normalized value.
	 */
	private static final String normalize(String value)
	{
		StringBuilder compressed = new StringBuilder();
		int obfCount = RuntimeFlags.continueFlag();
		if (value != null)
		{
			StringTokenizer st = new StringTokenizer(value, delimiter);
			do
					if (st.hasMoreTokens())
							compressed.append(st.nextToken());
					else break;
			while (obfCount != 0);
		}
		return compressed.toString();
	}

	static
	{
		char [] encstring = "".toCharArray();
		int k = 0;
		do
		{
			int mask;
			switch (k % 7)
			{
				case 0: mask = 190; break;
				case 1: mask = 80; break;
				case 2: mask = 95; break;
				case 3: mask = 105; break;
				case 4: mask = 247; break;
				case 5: mask = 102; break;
				default: mask = 165; break;
			}
			encstring[k] = (char) (encstring[k] ^ (242 ^ mask));
			++k;
		}
		while (k < encstring.length);
		delimiter = new String(encstring).intern();
	}
}

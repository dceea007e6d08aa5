package com.lorlator.tx.test.manage;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.log.LoggerFactory;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The participants of a course's exams: with the parameter {@code participantId}, the status of each exam record of
 * that participant is stored anew from its score; the page lists the names of the participants with a record in the
 * course of the parameter {@code courseId}.
 */
public class ManageExamParticipants implements Transaction {

	@Override
	public void execute(TransactionContext context) throws Exception {
		String participantId = context.getStringParameter("participantId");
		if (participantId != null) {
			new ParticipantUpdateTask(this, participantId,
					LoggerFactory.getLogger(context.getContextManager(), ManageExamParticipants.class.getSimpleName()))
					.perform(context.getConnection());
		}
		for (NameOrder name : QueryRunner.queryForList("ManageExamParticipants.names", context.getConnection(),
				"SELECT last_name, user_id, middle_name, first_name FROM user_account"
						+ " WHERE user_id IN (SELECT user_id FROM exam_record WHERE course_id = ?) ORDER BY last_name, first_name",
				new NameRowMapper(this), new StringParam(context.getStringParameter("courseId")))) {
			context.getPageBuffer().append("<li>").append(StringEscapeUtils.escapeHtml4(name.formatName(true, true))).append("</li>");
		}
	}
}

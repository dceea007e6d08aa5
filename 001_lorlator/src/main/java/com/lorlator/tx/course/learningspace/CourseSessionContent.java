package com.lorlator.tx.course.learningspace;

import com.lorlator.aicc.runtime.data.session.AiccSession;
import com.lorlator.appl.course.EnrollmentPair;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The content item that the learner works through in a course of the learner's list (parameter {@code course}): the
 * label of the course's AICC session, read through {@link AiccSupplier}; nothing where the course has no session.
 */
public class CourseSessionContent implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		ContextManager contextManager = context.getContextManager();
		Connection connection = context.getConnection();
		EnrollmentPair pair = LearningSpace.findEntry(connection, contextManager.getCourseManager().getCourseCache(contextManager,
				context.getUserSession().getUserId(), contextManager.getCacheContext()), context.getStringParameter("course"));
		AiccSession session = pair == null ? null : new AiccSupplier(pair.getEntry(), contextManager, connection).get();
		if (session != null) {
			context.getPageBuffer().append(StringEscapeUtils.escapeHtml4(session.getDescriptor().getLabel()));
		}
	}
}

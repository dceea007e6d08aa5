package com.lorlator.tx.catalog;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.CourseOffering;
import com.lorlator.transaction.TransactionContext;

/**
 * Saves a course offering as a learning object of the catalog ({@code learning_object} table).
 */
public class SetLearningObject {

	/** Stores the offering's code and title under its id, replacing what was stored for it. */
	public void execute(String action, TransactionContext context, CourseOffering offering, Object parent,
			com.lorlator.dao.question.CourseOffering classManager) {
		QueryRunner.executeUpdate("SetLearningObject.execute", context.getConnection(),
				"MERGE INTO learning_object (id, code, title) KEY (id) VALUES (?, ?, ?)",
				new StringParam(offering.getId()), new StringParam(offering.getCode()),
				new StringParam(offering.getTitle()));
	}
}

/*
 * Maps each question bank item to its name field, as a Guava Function.
 */
package com.lorlator.tx.test.manage;

import com.google.common.base.Function;
import com.lorlator.appl.question.QuestionBankItem;

final class QuestionNameFunction implements Function<QuestionBankItem, String> {
	@Override
	public String apply(QuestionBankItem question) {
		return question.name;
	}
}

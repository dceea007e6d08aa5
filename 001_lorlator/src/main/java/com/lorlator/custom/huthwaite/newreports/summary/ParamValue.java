package com.lorlator.custom.huthwaite.newreports.summary;

/** One question column of the response report: the question, its theme (section) and its type. */
final class ParamValue {

	final int questionId;

	final int theme;

	final String questionType;

	ParamValue(int questionId, int theme, String questionType) {
		this.questionId = questionId;
		this.theme = theme;
		this.questionType = questionType;
	}
}

package com.lorlator.custom.ccs.newreports.userattributes;

/** One answer of a user to a planning question. */
final class PlanCell {

	final String questionId;

	final String value;

	PlanCell(String questionId, String value) {
		this.questionId = questionId;
		this.value = value;
	}
}

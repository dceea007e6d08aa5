/*
 * Holds one row of the question-bank query as plain fields, which QuestionRowMapper fills
 * directly. The static getters take the holder as their argument, so callers can pass them as
 * function references. The owner's name is nested inside Source, and the six texts sit in a
 * fixed-size array.
 */
package com.lorlator.newreports.generators;

import java.sql.Timestamp;

/**
 * A question row of the question-bank export ({@link GeneratorR312}): the question and the texts, number and
 * date read with it.
 */
final class QuestionDataHolder {

	/** The question's owner. */
	static final class Owner {

		final String name;

		Owner(String name) {
			this.name = name;
		}

		String getName() {
			return name;
		}
	}

	/** Where the question comes from. */
	static final class Source {

		final Owner owner;

		Source(Owner owner) {
			this.owner = owner;
		}

		Owner getOwner() {
			return owner;
		}
	}

	static final class Question {

		String id;

		int type;

		Source source;

		float points;

		String label;
	}

	final Question question = new Question();

	/**
	 * Six slots, filled from query columns 8 to 13 by QuestionRowMapper and read by getFirstText
	 * through getSixthText at indices 0 to 5.
	 */
	final String[] texts = new String[6];

	int number;

	Timestamp timestamp;

	static Question getQuestion(QuestionDataHolder holder) {
		return holder.question;
	}

	static String getFirstText(QuestionDataHolder holder) {
		return holder.texts[0];
	}

	static String getSecondText(QuestionDataHolder holder) {
		return holder.texts[1];
	}

	static String getThirdText(QuestionDataHolder holder) {
		return holder.texts[2];
	}

	static String getFourthText(QuestionDataHolder holder) {
		return holder.texts[3];
	}

	static String getFifthText(QuestionDataHolder holder) {
		return holder.texts[4];
	}

	static String getSixthText(QuestionDataHolder holder) {
		return holder.texts[5];
	}

	static int getNumber(QuestionDataHolder holder) {
		return holder.number;
	}

	static Timestamp getTimestamp(QuestionDataHolder holder) {
		return holder.timestamp;
	}
}

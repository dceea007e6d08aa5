/*
 * Extends ContentRecord with exactly five choices and five correct answers, stored as
 * question_content_entry rows of kinds CHOICE and CORRECT. The inherited insert and update call
 * saveEntries after writing the content row, and read calls loadEntries after filling it, which
 * maps the entry lists back into the two arrays.
 */
package com.lorlator.dao.appl.question.records;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

/**
 * The stored content of a choice question: its texts, its choices and the correct answer of each.
 */
public class ChoiceSet extends ContentRecord {

	/** The number of choices that a choice question has. */
	public static final int CHOICE_COUNT = 5;

	private static final String CHOICE = "CHOICE";
	private static final String CORRECT = "CORRECT";

	private final String[] choices = new String[CHOICE_COUNT];
	private final String[] correctAnswers = new String[CHOICE_COUNT];

	public String[] getChoices() {
		return choices;
	}

	public String[] getCorrectAnswers() {
		return correctAnswers;
	}

	public static ChoiceSet load(Connection connection, String questionId) {
		return read(connection, questionId, new ChoiceSet());
	}

	@Override
	protected void saveEntries(Connection connection, String questionId) {
		// Arrays.asList passes all five slots, including null ones, and each is written with its
		// index as seq_no.
		writeEntries(connection, questionId, CHOICE, Arrays.asList(choices));
		writeEntries(connection, questionId, CORRECT, Arrays.asList(correctAnswers));
	}

	@Override
	protected void loadEntries(Connection connection, String questionId) {
		// copy stops at the shorter length: with 3 stored entries, slots 3 and 4 keep null, and
		// entries beyond five are ignored.
		copy(readEntries(connection, questionId, CHOICE), choices);
		copy(readEntries(connection, questionId, CORRECT), correctAnswers);
	}

	private static void copy(List<String> texts, String[] into) {
		for (int i = 0; i < texts.size() && i < into.length; i++) {
			into[i] = texts.get(i);
		}
	}
}

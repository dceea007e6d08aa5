package com.lorlator.appl.question.grading;

import com.google.common.collect.Lists;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.question.Choice;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.appl.question.records.ContentRecord;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored content of a graded question: its texts, header, footer, value, result and answer texts, notes and
 * choices.
 */
public class GradedQuestion extends ContentRecord {

	private static final String CHOICE = "CHOICE";

	private final List<Choice> choices = new ArrayList<Choice>();
	private int minChoiceCount;

	private GradedQuestion() {
	}

	public GradedQuestion(String text, String header, String footer, int value, String resultText, String answerText,
			String notes, List<String> choiceTexts, String description, String hint, String reference) {
		setText(text);
		setHeader(header);
		setFooter(footer);
		setValue(value);
		setResultText(resultText);
		setAnswerText(answerText);
		setNotes(notes);
		setDescription(description);
		setHint(hint);
		setReference(reference);
		addChoices(choiceTexts);
	}

	public static GradedQuestion load(Connection connection, String questionId) {
		return read(connection, questionId, new GradedQuestion());
	}

	/** The choices, in their order; the list may be changed in place. */
	public List<Choice> getChoices() {
		return choices;
	}

	/** The number of choices that the question had when it was loaded or made. */
	public int getMinChoiceCount() {
		return minChoiceCount;
	}

	/** Stores the question that is stored already. */
	public void update(Connection connection, ProcessContext context, String questionId, AuditContext audit) {
		update(connection, this, questionId, audit);
	}

	/** Stores the question as a new one. */
	public void insert(Connection connection, ProcessContext context, String questionId, AuditContext audit) {
		insert(connection, this, questionId, audit);
	}

	@Override
	protected void saveEntries(Connection connection, String questionId) {
		writeEntries(connection, questionId, CHOICE, Lists.transform(choices, Choice.TO_TEXT));
	}

	@Override
	protected void loadEntries(Connection connection, String questionId) {
		addChoices(readEntries(connection, questionId, CHOICE));
	}

	private void addChoices(List<String> texts) {
		for (String text : texts) {
			choices.add(new Choice(text));
		}
		minChoiceCount = choices.size();
	}
}

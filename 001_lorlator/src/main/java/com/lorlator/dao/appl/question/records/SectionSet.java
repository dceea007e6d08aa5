/*
 * Adds an ordered list of answers to ContentRecord, saved as question_content_entry rows of kind
 * ANSWER from each answer's extracted text and rebuilt on load as one Answer per stored text. The
 * ProcessContext overloads of update and insert ignore the context and defer to ContentRecord's
 * versions, which call saveEntries after the content row.
 */
package com.lorlator.dao.appl.question.records;

import com.google.common.collect.Lists;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.question.Answer;
import com.lorlator.core.ProcessContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored content of a question section: its texts and its answers.
 */
public class SectionSet extends ContentRecord {

	private static final String ANSWER = "ANSWER";

	private final List<Answer> answers = new ArrayList<Answer>();

	/** The answers, in their order; the list may be changed in place. */
	public List<Answer> getAnswers() {
		return answers;
	}

	public static SectionSet load(Connection connection, String questionId) {
		return read(connection, questionId, new SectionSet());
	}

	public static void update(Connection connection, ProcessContext context, SectionSet record, String questionId,
			AuditContext audit) {
		update(connection, record, questionId, audit);
	}

	public static void insert(Connection connection, ProcessContext context, SectionSet record, String questionId,
			AuditContext audit) {
		insert(connection, record, questionId, audit);
	}

	@Override
	protected void saveEntries(Connection connection, String questionId) {
		// Lists.transform is a lazy view, so the texts are taken from the answers when
		// writeEntries reads them.
		writeEntries(connection, questionId, ANSWER, Lists.transform(answers, Answer.EXTRACT_TEXT));
	}

	@Override
	protected void loadEntries(Connection connection, String questionId) {
		// Appends to the list rather than replacing it; load starts from a new SectionSet, so it
		// begins empty.
		for (String text : readEntries(connection, questionId, ANSWER)) {
			answers.add(new Answer(text));
		}
	}
}

package com.lorlator.appl.question;

import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.core.UserSession;

import java.sql.Connection;

/**
 * The state of the question editor of a user: the pools chosen in its slots.
 */
public class QuestionEditor {

	private final Connection connection;

	private final UserSession session;

	private final int[] slots;

	private final String assignmentId;

	private final ArticleSettings settings;

	public QuestionEditor(Connection connection, UserSession session, int[] slots, String assignmentId, ArticleSettings settings) {
		this.connection = connection;
		this.session = session;
		this.slots = slots;
		this.assignmentId = assignmentId;
		this.settings = settings;
	}
}

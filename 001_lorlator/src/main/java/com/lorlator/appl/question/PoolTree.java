package com.lorlator.appl.question;

import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.List;

/**
 * The pool tree that the criteria editor shows: the chain of pools down to the chosen one, for the user.
 */
public class PoolTree {

	private final Connection connection;

	private final UserSession session;

	private final List<PoolSettings> chain;

	private final boolean administrator;

	private final ArticleSettings settings;

	public PoolTree(Connection connection, UserSession session, List<PoolSettings> chain, boolean administrator,
			ArticleSettings settings) {
		this.connection = connection;
		this.session = session;
		this.chain = chain;
		this.administrator = administrator;
		this.settings = settings;
	}
}

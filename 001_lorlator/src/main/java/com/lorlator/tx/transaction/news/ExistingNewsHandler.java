package com.lorlator.tx.transaction.news;

import java.sql.SQLException;

/**
 * Carries out an action that the request asks on an existing news item, in place of the edit page.
 */
interface ExistingNewsHandler {

	void handle(NewsContext context) throws SQLException;
}

/*
 * Deletes each news article named by an articleId request parameter, with one DAO call per value.
 */
package com.lorlator.tx.transaction.news;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.dao.appl.article.ArticleDao;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/** Deletes the news articles of the {@code articleId}s, with their locale entries. */
@RequiredPermission(Permission.NEWS_MANAGER)
public class DeleteNews implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		ArticleDao dao = new ArticleDao(context.getConnection());
		// Each value is removed on its own, so a repeated id is passed to removeArticle twice.
		for (String articleId : context.getParameterValues("articleId")) {
			dao.removeArticle(articleId);
		}
	}
}
